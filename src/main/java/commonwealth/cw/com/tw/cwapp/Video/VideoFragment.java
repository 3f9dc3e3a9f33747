/*
 * Shows one video item: it reads an Article from its arguments, fetches the video detail as JSON
 * in onResume, parses it into a fresh Article plus a list of related videos, and then fills the
 * title, image, credits, date, duration and an HTML body rendered in a WebView. Field state is
 * shared between the network callbacks and the UI listeners: loadData writes items, external,
 * selectexternal, article and share_url, and the completion callback, click handlers and seek bar
 * all read them afterwards. Sharing is two-stage: a button records the channel in share_from, a
 * /deeplink request decides between a Branch short link and the plain share URL, and the chosen
 * channel is dispatched from whichever path runs. Tapping the picture opens a player activity and
 * reports the play to the host activity through CallBackListener.
 */
package commonwealth.cw.com.tw.cwapp.Video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Interface.ApiCallBack;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.SharedPreference;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VideoFragment extends BaseFragment{
    private TextView mCategory;
    private TextView mTitle;
    private SimpleDraweeView mImage;
    private TextView mAuth;
    private TextView mPublishDate;
    private TextView mMagazinePeriods;
    private TextView mVideoTime;
    private WebView mWebText;
    private Button mEmailShare;
    private Button mFbShare;
    private Button mLineShare;
    private Toolbar my_tool_bar;
    private RecyclerView mRecyclerViewInterest;
    private ImageView mPlayIcon;
    private TextView interest;
    /**
     * Copied from the parsed article after each successful load; the deep-link path sends it as
     * the desktop URL, the Branch metadata and the value stored by UpdateDeeplinkHelper.
     */
    private String share_url = "";
    /**
     * Raw external_video array from the detail response, handed unchanged to VideoInterestAdapter;
     * stays null until a response has been parsed.
     */
    private JSONArray external = null;
    /**
     * The same related videos as Article objects, built from every item's external_video array; a
     * tapped row's position indexes into this list.
     */
    private ArrayList<Article> selectexternal = null;
    private JSONArray items = null;
    private JSONObject api_response_item;
    private Article article;
    private CallbackManager callbackManager;
    private ApiCallBack api_callback;
    private int articlePosition;
    /**
     * Set to true when the picture is tapped and passed to the host; onDestroy resets it.
     */
    private boolean isPlay;
    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;
    /**
     * Style blocks prepended to the article HTML, one per text-size step; which set (dark or
     * light) is picked once in onCreateView from the app's dark-mode setting or the system night
     * mode.
     */
    private String css_small = "";
    private String css_midd = "";
    private String css_big = "";
    private ConstraintLayout mSelectTextSizeLayout;
    private ScrollView myScrollView;
    private SeekBar mSeekBar;
    private boolean isFirstWindow;
    private String source;

    /**
     * Host activity, stored only when it implements CallBackListener; otherwise it stays null.
     */
    CallBackListener callBackListener;

    /**
     * Lets the hosting activity learn that playback was started from this fragment.
     */
    public interface CallBackListener {
        void onCallBack(boolean isPlay);
    }

    /**
     * Installed as api_callback in onResume and invoked by loadData once the response has been
     * parsed, so every view setter here reads the article built from the server data rather than
     * the one passed in the arguments.
     */
    private ApiCallBack api_callback_listener = new ApiCallBack() {
        @Override
        public void onComplete() {
            String title = article.getTitle();
            String channel = article.getChannel();
            String imageUrl  = article.getImageUrl();
            String prodInfo  = (article.getProdInfo() != null) ? article.getProdInfo(): "";
            String time  = article.getPublishTime();
            // Body text uses the preface when present and otherwise the content; getArticle fills
            // both with the same content string.
            String preface = (article.getPreface() != null) ? article.getPreface(): article.getContent();
            String videoTime = article.getVideoTime();

            // The related-videos section is hidden only for an empty array; when external is still
            // null the section is left as the layout defines it.
            if (external != null) {
                if (external.length() == 0) {
                    interest.setVisibility(View.GONE);
                    mRecyclerViewInterest.setVisibility(View.GONE);
                } else {
                    setInterestView();
                }
            }

            setTitle(title);
            setImage(imageUrl);
            setAuth(prodInfo);
            setPublishDate(Utility.parsePublishTime(time));
            // The stored text-size tag (1, 2 or 3) picks the CSS block the body is rendered with.
            setWebText(preface, SharedPreference.getTextSize(activity));
            setVideoTime(videoTime);

            // Scrolls this fragment's own view back to the top.
            myScrollView.fullScroll(ScrollView.FOCUS_UP);
        }

        @Override
        public void onFail() {

        }
    };
    /**
     * Opens a tapped related video in a new VideoSingleActivity, carrying along the same source
     * tag this screen was opened with.
     */
    private VideoInterestAdapter.OnItemClickListener itemClickListener = new VideoInterestAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View v, int pos) {
            if (Utility.canPressed()) {
                articlePosition = pos;
                Intent intent = new Intent(activity, VideoSingleActivity.class);
                intent.putExtra("article", selectexternal.get(pos));
                intent.putExtra("source", source);
                // The current activity is finished before the new one starts, so moving between
                // related videos replaces the screen rather than stacking screens.
                activity.finish();
                activity.startActivity(intent);
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch(view.getId()){
                // Tapping the picture starts the player with the article's YouTube id, logs a
                // video_play event with id, channel and title, then notifies the host.
                case R.id.video_fragment_picture:
                    String youtubeId =  article.getYoutubeId();
                    playVideo(youtubeId);
                    Bundle params = new Bundle();
                    params.putString("id", article.getId());
                    params.putString("channel", article.getChannel());
                    params.putString("title", article.getTitle());
                    isPlay = true;
                    FirebaseManager.getInstance(activity).sendFirebaseLogEvent("video_play", params);

                    callBackListener.onCallBack(isPlay);

                    break;
                case R.id.video_fragment_mail_share:
                    share_from = "mail";
                    sendShareClick(share_from);
                    getDeepLinkSwitch();

                    break;
                // Every share button only records the channel and starts the /deeplink request;
                // the actual share runs from success_listener or from the Branch link callback.
                case R.id.video_fragment_fb_share:
                    share_from = "fb";
                    getDeepLinkSwitch();

                    break;
                case R.id.video_fragment_line_share:
                    share_from = "line";
                    getDeepLinkSwitch();

                    break;
            }
        }
    };

    /**
     * Channel chosen by the last share button ("mail", "fb" or "line"); read when the /deeplink
     * response or the Branch link arrives, and also sent as the Branch campaign.
     */
    private String share_from = "";

    /**
     * Handles the /deeplink switch response: the android flag of the first item chooses between
     * building a Branch short link and sharing the article's own share URL directly.
     */
    private Response.Listener success_listener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            hideProgressDialog();
            Gson gson = new Gson();
            UpdateResponses updateResponses = gson.fromJson(response.toString(), UpdateResponses.class);
            if(updateResponses.getSuccess()){
                // Only the first item of the response is consulted for the switch.
                String isAndroid = updateResponses.getItems().get(0).getAndroid();
                // "1" turns deep links on
                Log.d("deeplinkswitch", isAndroid);
                if(isAndroid.equals("1")){
                    //open deeplink
                    getDeepLinkUrl();
                //open normal share
                }else{
                    // Plain share: the mail body is HTML built from the preface, the image and the
                    // share URL, and fb and line get the share URL alone.
                    if(share_from.equals("mail")){
                        String content =  "<br/>" +
                                article.getPreface() + "<br/><br/>" +
                                "<img src=\"" + article.getImageUrl() + "\" class=\"center\" style=\"width: 100%; height: auto;\">" +
                                "<br/><br/>詳細內容：" + article.getShareUrl() + "<br/>";
                        mailShare(content);
                    }else if(share_from.equals("fb")){
                        fbShare(article.getShareUrl());
                    }else if(share_from.equals("line")){
                        lineShare(article.getShareUrl());
                    }

                }
            }
        }
    };

    /**
     * Failure of the /deeplink request closes the progress dialog opened in getDeepLinkSwitch and
     * shows the Volley error text; no share is attempted.
     */
    private Response.ErrorListener error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            setToast(VolleyErrorHelper.getMessage(error, getContext()));
        }
    };

    /**
     * Stores the article and the source tag in the arguments bundle, where onCreateView reads them
     * back.
     */
    public static VideoFragment newInstance(Article article, String source){
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("article", article);
        // A String is Serializable, so onCreateView can read it back with getString.
        bundle.putSerializable("source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.firebaseManager = FirebaseManager.getInstance(activity);
        this.localDataManger = LocalDataManger.getInstance(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is only used as a listener if it implements the interface.
        if(getActivity() instanceof CallBackListener){
            callBackListener = (CallBackListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root_view = (ViewGroup) inflater.inflate(R.layout.video_fragment, container, false);
        // A stored "YES" or "NO" forces dark or light CSS; any other value follows the system
        // night-mode bits, and if those are neither YES nor NO the three CSS strings keep their
        // empty initial values.
        if(localDataManger.getDarkModeStatus().equals("YES")){
            this.css_small = getString(R.string.dark_css_small);
            this.css_midd = getString(R.string.dark_css_midd);
            this.css_big = getString(R.string.dark_css_big);
        }else if(localDataManger.getDarkModeStatus().equals("NO")){
            this.css_small = getString(R.string.css_small);
            this.css_midd = getString(R.string.css_midd);
            this.css_big = getString(R.string.css_big);
        }else {
            // follow the system night mode
            if((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {
                this.css_small = getString(R.string.dark_css_small);
                this.css_midd = getString(R.string.dark_css_midd);
                this.css_big = getString(R.string.dark_css_big);

            }
            else if((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_NO) {
                this.css_small = getString(R.string.css_small);
                this.css_midd = getString(R.string.css_midd);
                this.css_big = getString(R.string.css_big);
            }
        }

        // This is the article the screen was opened with; loadData later replaces it with the one
        // parsed from the detail response.
        article = (Article) getArguments().getSerializable("article");
        source = getArguments().getString("source");
        // newInstance never puts this key, so getBoolean returns its default of false unless
        // another caller adds it.
        isFirstWindow = getArguments().getBoolean("isFirstWindow");
        interest = (TextView) root_view.findViewById(R.id.video_fragment_interest＿label);
        mRecyclerViewInterest = (RecyclerView) root_view.findViewById(R.id.video_fragment_interest_recycle);
        mCategory = (TextView) root_view.findViewById(R.id.video_fragment_category);
        mTitle = (TextView) root_view.findViewById(R.id.video_fragment_title);
        mImage = (SimpleDraweeView) root_view.findViewById(R.id.video_fragment_picture);
        mAuth = (TextView) root_view.findViewById(R.id.video_fragment_auth);
        mPublishDate = (TextView) root_view.findViewById(R.id.video_fragment_date);
        mWebText = (WebView) root_view.findViewById(R.id.video_fragment_web);
        mEmailShare = (Button) root_view.findViewById(R.id.video_fragment_mail_share);
        mFbShare = (Button) root_view.findViewById(R.id.video_fragment_fb_share);
        mLineShare = (Button) root_view.findViewById(R.id.video_fragment_line_share);
        mVideoTime = (TextView) root_view.findViewById(R.id.video_fragment_time);
        mPlayIcon = (ImageView) root_view.findViewById(R.id.video_fragment_play_icon);
        myScrollView =  root_view.findViewById(R.id.article_content_scroll);
        mSeekBar =  root_view.findViewById(R.id.article_content_font_select_seekbar);
        mSelectTextSizeLayout =  root_view.findViewById(R.id.video_content_font_select);
        // The font-size panel starts hidden; switchSelectTextLayoutVisible toggles it.
        mSelectTextSizeLayout.setVisibility(View.GONE);
        // The seek bar drives text size: onStopTrackingTouch snaps it to 0, 50 or 100 and
        // onProgressChanged reacts only to those three values.
        mSeekBar.setOnSeekBarChangeListener(onChangListener);
        setListener();
        return root_view;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
        // Volley delivers responses on the main thread, so this assignment, made right after the
        // request is queued, is in place before the response handler calls api_callback.
        setCallBackListener(api_callback_listener);

        // Runs only when the paywall flag and first-login flag are both false and the stored open
        // count is exactly 2.
        if (!LocalDataManger.getInstance(getContext()).getPaywallIsOpen() &&
                !LocalDataManger.getInstance(getContext()).getFirstLogin() &&
                LocalDataManger.getInstance(getContext()).getAppOpen() == 2) {
            // The count is raised to 3 straight away, so this block is skipped on every later
            // resume.
            LocalDataManger.getInstance(getContext()).putAppOpen(3);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("免費14天體驗")
                    .content("小額月付，不綁約不限篇數無限暢讀")
                    .positiveText("了解更多")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                            intent.putExtra("from", "article");
                            startActivity(intent);
                        }
                    })
                    .negativeText("下次提醒我")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .canceledOnTouchOutside(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is created in fbShare, and this forwards the Facebook share dialog's
        // result to it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData(){

        // An article without an id cannot form the request URL, so nothing is requested and
        // neither api_callback method runs.
        if (article == null || article.getId() == null) {
            Timber.tag("VideoFragment").w("article is null, skip loadData");
            return;
        }

        // Example: an article id of 123 requests cw_app + "/video/123".
        String url = CwAppApi.cw_app + "/video/" + article.getId();
        // Request the video detail as JSON.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        try {
                            // The items array feeds three parsers: the related-video JSON, the
                            // related-video Article list and the main Article, each built
                            // independently from the same array.
                            items = response.getJSONArray("items");
                            external = getExternal(items);
                            selectexternal = getSelectExternal(items);
                            article = getArticle(items);
                            share_url = article.getShareUrl();
                            // The views are filled only after article and the related lists have
                            // been replaced; a parse failure above skips this and calls onFail
                            // instead.
                            api_callback.onComplete();
                            Bundle params = new Bundle();
                            params.putString("id", article.getId());
                            params.putString("channel", article.getChannel());
                            params.putString("title", article.getTitle());
                            params.putString("source", source);
                            FirebaseManager.getInstance(activity).sendFirebaseLogEvent("video_view", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                            api_callback.onFail();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(error, activity));
                api_callback.onFail();
            }
        });

        // No retry policy is set here, unlike getDeepLinkSwitch, so the queue's default timeout
        // applies.
        MySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    private void setListener(){
        mEmailShare.setOnClickListener(onClickListener);
        mFbShare.setOnClickListener(onClickListener);
        mLineShare.setOnClickListener(onClickListener);
        mImage.setOnClickListener(onClickListener);
        // The chrome client accepts JavaScript alerts and controls new-window requests from the
        // body HTML.
        mWebText.setWebChromeClient(webChromeClientListener);
    }

    public Article getResponses() {
        return article;
    }

    private void setInterestView(){

        // Lays the related videos out horizontally; LinearSnapHelper snaps the nearest item into
        // place after a fling.
        mRecyclerViewInterest.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        VideoInterestAdapter mAdapter = new VideoInterestAdapter(this.activity, external);
        mRecyclerViewInterest.setAdapter(mAdapter);
        // The fling listener is cleared first because attaching a snap helper fails if the
        // RecyclerView already has one, as when this view is rebuilt on a later load.
        mRecyclerViewInterest.setOnFlingListener(null);
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerViewInterest);

        mAdapter.setOnItemClickListener(itemClickListener);
    }

    private void setCategory(String data){
        this.mCategory.setText(data);
    }

    private void setMagazinePeriods(String data){
        mMagazinePeriods.setText(data);
    }

    private void setTitle(String data) {
        this.mTitle.setText(data);
    }

    private void setImage(String imageUrl) {
        if (!imageUrl.equals("") & !imageUrl.equals("null")) {
            this.mImage.setImageURI(imageUrl);
        } else {
            String mPackageName = "commonwealth.cw.com.tw.cwapp";
            Uri uri = Uri.parse("res://" + mPackageName + "/" + R.mipmap.interest_picdefault);
            this.mImage.setImageURI(uri);
        }
    }

    private void setAuth(String data){
        this.mAuth.setText(data);
    }

    private void setPublishDate(String data){
        this.mPublishDate.setText(data);
    }

    private void setVideoTime(String data){
        this.mVideoTime.setText(data);
    }

    /**
     * JavaScript and multiple windows are enabled before the HTML loads, so scripts in the body
     * run and window requests reach onCreateWindow.
     */
    private void setWebText(String data, String textSizeTag){
        this.mWebText.getSettings().setJavaScriptEnabled(true);
        this.mWebText.getSettings().setSupportMultipleWindows(true);
        // Every occurrence of the text "height" is removed from the HTML before it is rendered.
        String content = data.replace("height", "");
        // Tags 1, 2 and 3 select small, medium and large CSS; any other tag loads nothing, so the
        // WebView keeps its previous content.
        if(textSizeTag.equals("1")){
            String css = css_small;
            mWebText.loadDataWithBaseURL("",css + content, "text/html", "UTF-8", "");
        }
        if(textSizeTag.equals("2")){
            String css = css_midd;
            mWebText.loadDataWithBaseURL("",css + content, "text/html", "UTF-8", "");
        }
        if(textSizeTag.equals("3")){
            String css = css_big;
            mWebText.loadDataWithBaseURL("",css + content, "text/html", "UTF-8", "");

        }
    }

    /**
     * A new CallbackManager is made on every share and the callback is registered after the dialog
     * is shown; onActivityResult passes the dialog's result to it.
     */
    private void fbShare(final String content){
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(getActivity());

        ShareLinkContent linkDetail = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(content))
                .build();

        shareDialog.show(linkDetail);

        // Only a completed share is logged; cancellation and errors are ignored.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sendShareClick("fb");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent with subject and body and lets the user pick the app
     * from a chooser titled chooserTitle.
     */
    private void shareTo(String subject, String body, String chooserTitle){
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent, chooserTitle));
    }

    private void lineShare(final String body){

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_VIEW);
            String uri = "line://msg/text/" + body;
            sendIntent.setData(Uri.parse(uri));
            startActivity(sendIntent);
            sendShareClick("line");

        }catch (Exception e){
            setToast("you didnt install line");
        }
    }

    /**
     * The player activity receives only the YouTube id, under the "embed" key.
     */
    private void playVideo(String youtubeId){
        Intent intent = new Intent(activity, YouTubeActivity.class);
        intent.putExtra("embed", youtubeId);
        activity.startActivity(intent);
    }

    private WebChromeClient webChromeClientListener = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once and true is returned, so the page continues without a
            // dialog.
            result.confirm();
            return true;
        }
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // links to CW articles get no new window
            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            // For other links a fresh WebView is handed to the transport and sent back; for CW
            // article links the request is answered true without sending a window.
            if(!isLinkFromCW(data)) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(new WebView(view.getContext()));
                resultMsg.sendToTarget();
            }
            return true;
        }
    };

    /**
     * Simple substring test, so a URL that merely contains the CW article prefix anywhere also
     * matches; null returns false.
     */
    private boolean isLinkFromCW(String url){
        if(url != null && url.contains("https://www.cw.com.tw/article")){
            return true;
        }
        return false;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return article.getTitle();
    }

    public String getPreface() {
        return article.getPreface();
    }

    public String getImageUrl() {
        return article.getImageUrl();
    }

    public String getArticleId() {
        return article.getId();
    }

    public String getType() {
        return article.getType();
    }

    /**
     * Holds the handler loadData reports to; onResume sets it to api_callback_listener.
     */
    private void setCallBackListener(ApiCallBack callBackListener){
        this.api_callback = callBackListener;
    }

    /**
     * Walks all items but keeps only the external_video array of the last one; a missing key stops
     * the walk and returns the array found so far, or null.
     */
    private JSONArray getExternal(JSONArray items){

        JSONArray external = null;

        try {
            for (int j = 0; j < items.length(); j++) {

                external = ((JSONObject) items.get(j)).getJSONArray("external_video");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return external;
    }

    /**
     * Flattens the external_video entries of every item into Articles with id, title, image and
     * duration; a missing field stops parsing and returns the entries collected before it.
     */
    private ArrayList<Article> getSelectExternal(JSONArray items){
        ArrayList<Article> selectExternal =  new ArrayList<>();

        try {
            for (int j = 0; j < items.length(); j++) {

                JSONArray external = ((JSONObject) items.get(j)).getJSONArray("external_video");

                // For example, two items with 2 and 3 related videos give a list of 5, in item
                // order.
                for (int k = 0; k < external.length(); k++) {
                    JSONObject subObj = (JSONObject) external.get(k);

                    String id = subObj.getString("id");
                    String title = subObj.getString("title");
                    String image_url = subObj.getString("image_url");
                    String video_time = subObj.getString("video_time");

                    Article data = new Article();
                    data.setId(id);
                    data.setTitle(title);
                    data.setImageUrl(image_url);
                    data.setVideoTime(video_time);

                    selectExternal.add(data);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return selectExternal;
    }

    /**
     * Builds one Article per item and returns the last complete one; an empty array returns a
     * blank Article, and a missing key stops the loop, keeping the last item built before it.
     */
    private Article getArticle(JSONArray items){
        Article selectExternal =  new Article();

        try {
            for (int j = 0; j < items.length(); j++) {
                final JSONObject subObj = (JSONObject) items.get(j);

                final String id = subObj.getString("id");
                final String title = subObj.getString("title");
                final String image_url = subObj.getString("image_url");
                final String video_time = subObj.getString("video_time");
                final String content = subObj.getString("content");
                final String channel = subObj.getString("channel");
                final String share_url = subObj.getString("share_url");
                final String prodInfo = subObj.getString("prodInfo");
                final String youtubeId = subObj.getString("youtube_id");
                final String publish_time = subObj.getString("publish_time");

                Article data = new Article();
                data.setId(id);
                data.setTitle(title);
                data.setImageUrl(image_url);
                data.setVideoTime(video_time);
                data.setContent(content);
                data.setChannel(channel);
                data.setShareUrl(share_url);
                data.setProdInfo(prodInfo);
                data.setYoutubeId(youtubeId);
                data.setPublishTime(publish_time);
                // Type "5" marks this article as a video; getDeepLinkUrl and UpdateDeeplinkHelper
                // send the same value.
                data.setType("5");
                data.setAlbum_url(share_url);
                data.setPreface(content);

                // Content is also stored as preface, which is what onComplete renders and what the
                // share texts use.
                selectExternal = data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return selectExternal;
    }

    /**
     * Toggles the font-size panel: hidden or invisible becomes visible, visible becomes gone.
     */
    public void switchSelectTextLayoutVisible() {
        if(mSelectTextSizeLayout.getVisibility() == View.INVISIBLE || mSelectTextSizeLayout.getVisibility() == View.GONE){
            mSelectTextSizeLayout.setVisibility(View.VISIBLE);
        }else if(mSelectTextSizeLayout.getVisibility() == View.VISIBLE){
            mSelectTextSizeLayout.setVisibility(View.GONE);
        }
    }

    private OnChangeListener onChangListener = new OnChangeListener();

    /**
     * Maps the three snap positions of the seek bar to the three CSS sizes and stores the choice
     * as tag "1", "2" or "3", the same tags setWebText reads.
     */
    private class OnChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // This re-renders from the article's content, the same string getArticle stored as
            // preface, with "height" removed as in setWebText.
            String content = article.getContent().replace("height", "");
            // Only the exact values 0, 50 and 100 act; intermediate values while dragging change
            // nothing until onStopTrackingTouch snaps the bar, whose setProgress call fires this
            // method again.
            if (i == 0) {
                String css = css_small;
                mWebText.loadDataWithBaseURL("",css + content, "text/html", "UTF-8", "");
                SharedPreference.setTextSize(getContext(), "1");

            }
            if (i == 50) {
                String css = css_midd;
                mWebText.loadDataWithBaseURL("",css + content, "text/html", "UTF-8", "");
                SharedPreference.setTextSize(getContext(), "2");
            }
            if (i == 100) {
                String css = css_big;
                mWebText.loadDataWithBaseURL("",css + content, "text/html", "UTF-8", "");
                SharedPreference.setTextSize(getContext(), "3");
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // snap the seek bar to 0, 50 or 100
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Example: releasing at 30 snaps to 50, at 60 also to 50, at 80 to 100 and at 10 to 0,
            // so anything from 25 up to 74 selects the middle size.
            int progress = seekBar.getProgress();

            if( progress < 25) {
                mSeekBar.setProgress(0);
            }
            if(progress >= 25 && progress <= 50){
                mSeekBar.setProgress(50);
            }
            if(progress > 50 && progress <75){
                mSeekBar.setProgress(50);
            }
            if(progress >= 75){
                mSeekBar.setProgress(100);
            }
        }
    }

    /**
     * Logs a share_click event with the channel, content type video and the article's id and
     * title; without an article nothing is logged.
     */
    private void sendShareClick(String share){
        if(article == null){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("share_type", share);
        bundle.putString("content_type", "video");
        bundle.putString("status", "");
        bundle.putString("id", article.getId());
        // The channel parameter is always this fixed label, not the article's own channel.
        bundle.putString("channel", "天下Video");
        bundle.putString("title", article.getTitle());
        firebaseEvent("share_click", bundle);
    }

    private void firebaseEvent(String eventTag, Bundle bundle){
        firebaseManager.sendFirebaseLogEvent(eventTag, bundle);
    }

    /**
     * Sends the HTML body as message/rfc822 with the article title as subject, so the chooser
     * offers mail apps.
     */
    private void mailShare(String content){
        ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .setSubject(article.getTitle())
                .setHtmlText(content)
                .setChooserTitle("Send mail")
                .startChooser();
    }

    /**
     * Opens a progress dialog and asks the server whether deep links are on; success_listener or
     * error_listener closes the dialog.
     */
    protected void getDeepLinkSwitch() {
        setProgressDialog();
        String url = CwAppApi.cw_app + "/deeplink";
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                success_listener, error_listener);
        // 10-second timeout, up to 2 retries and a backoff multiplier of 1.0, so each retry keeps
        // the same 10-second timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.0f));
        MySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPlay = false;
    }

    /**
     * Builds a Branch short link for the current article and, once it arrives, shares it over the
     * channel in share_from and records it with UpdateDeeplinkHelper.
     */
    private void getDeepLinkUrl(){
        ContentMetadata metadata = new ContentMetadata()
                .addCustomMetadata("article_id", article.getId())
                .addCustomMetadata("type", "5")
                .addCustomMetadata("share_url", share_url);

       // The universal object carries the title, preface and image for the link preview and is
       // indexed as public content.
       BranchUniversalObject buo = new BranchUniversalObject()
               .setCanonicalIdentifier("CWApp")
               .setTitle(article.getTitle())
               .setContentDescription(article.getPreface())
               .setContentImageUrl(article.getImageUrl())
               .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
               .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
               .setContentMetadata(metadata);

        // share_from becomes the campaign, so each generated link records which button produced
        // it; deeplink_free passes the stored free-deeplink value.
        LinkProperties lp = new LinkProperties()
                .setChannel("CWApp")
                .setFeature("sharing")
                .setCampaign(share_from)
                .addControlParameter("$desktop_url", share_url)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C/id1367378245?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C/id1367378245?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=tw.com.cw.commonwealth.cwapp")
                .addControlParameter("$android_passive_deepview", "false")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink","true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(requireContext()).getDeeplinkFree()));

        // The listener reads url without checking error, and every branch below uses it.
        buo.generateShortUrl(getContext(), lp,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if(share_from.equals("mail")){
                            String content =  "<br/>" +
                                    article.getPreface() + "<br/><br/>" +
                                    "<img src=\"" + article.getImageUrl() + "\" class=\"center\" style=\"width: 100%; height: auto;\">" +
                                    "<br/><br/>詳細內容：" + url + "<br/>";
                            mailShare(content);
                        }else if(share_from.equals("fb")){
                            String[] split = url.split("/");
                            fbShare("https://www.cw.com.tw/applink/cwapp/" +split[3]);
                        }else if(share_from.equals("line")){
                            lineShare(url);
                        }

                        // Runs after the share for every channel, storing the short link with the
                        // share URL, title, type, id, preface and image.
                        new UpdateDeeplinkHelper().updateDeeplink(getActivity(), url,
                                share_url, article.getTitle(),"5", article.getId(),
                                article.getPreface(), article.getImageUrl());
                    }
                });

    }
}
