package commonwealth.cw.com.tw.cwapp.DigitalTopics;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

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
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.UpdateItemDate;
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Per-view state is the article, its chosen url and the possibly wrapped newUrl. share_from
 * carries the share target from the tap in the page to the asynchronous Volley and Branch
 * callbacks.
 */
public class ArticleFragment extends BaseFragment {

    public static final String TAG = "ArticleFragment";

    /**
     * Address actually loaded. It starts empty, so the sign-on check in shouldOverrideUrlLoading
     * finds no match until onCreateView has set it.
     */
    private String newUrl = "";

    private Article article;
    private WebView mWebView;
    private Toolbar my_tool_bar;

    private CallbackManager callbackManager;
    private FirebaseManager firebaseManager;
    /**
     * Article address chosen in onCreateView, before any sign-on wrapping. getUrl, the Branch
     * desktop URL and the share_url metadata all use this value.
     */
    private String url;

    private LocalDataManger localDataManger;

    /**
     * Stores the article under the key that onCreateView reads back. A fragment built without this
     * factory has no arguments, and onCreateView fails when it reads them.
     */
    public static ArticleFragment newInstance(Article article) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putSerializable("article", article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on each visibility change. Only when the page becomes visible inside
        // ArticleContentActivity does it hide that activity's free-count and mini-paywall views;
        // other hosts are left alone.
        if (isVisibleToUser && getActivity() instanceof ArticleContentActivity) {
            ((ArticleContentActivity)requireActivity()).hideFreeCount();
            ((ArticleContentActivity)requireActivity()).hideSubscribeMiniPaywall();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.digital_article_fragment, null);

        mWebView = rootView.findViewById(R.id.digital_article_web);
        // Reads back the Article stored by newInstance. Every lookup below needs it to be
        // non-null.
        article = (Article) getArguments().getSerializable("article");
        firebaseManager = FirebaseManager.getInstance(activity);
        localDataManger = LocalDataManger.getInstance(activity);
        // Must run after firebaseManager is assigned, because firebaseEvent calls it. It logs the
        // album URL even when that is empty and the page ends up loading another address.
        sendDigitalView();

        // Picks the first non-empty source in the order album URL, URL, share URL. For example, an
        // empty album URL and a set URL loads the URL. The share URL is taken without a check, so
        // it can be null or empty.
        if (article.getAlbum_url() != null && !article.getAlbum_url().equals("")) {
            url = article.getAlbum_url();
        } else if (article.getUrl() != null && !article.getUrl().equals("")) {
            url = article.getUrl();
        } else {
            url = article.getShareUrl();
        }

        // For publisher hosts with getFirstLogin() true, the page opens through the member site's
        // sign-on path. The stored uuid and access token go in the query, and the article URL is
        // appended as the last query value. shouldOverrideUrlLoading later spots this case by the
        // /web/sso path in newUrl.
        if (isPublisherHost(url)) {
            if (localDataManger.getFirstLogin()) {
                newUrl = CwAppApi.cw_member + "/web/sso?uuid=" + localDataManger.getUserUUid() +
                        "&token=" + localDataManger.getUserAccessToken() + "&app_name=1&browser=1&os=1&url=" + url;
            } else {
                newUrl = url;
            }
        } else {
            newUrl = url;
        }

        setWebViewContent(mWebView, newUrl);

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.tag("life").d("OnResume");
        // Each check reads LocalDataManger again through getInstance. The branch needs the paywall
        // flag off, getFirstLogin() false and the app-open counter at exactly 2. Writing 3 first
        // means the branch cannot run again until something sets the counter back to 2.
        if (!LocalDataManger.getInstance(getContext()).getPaywallIsOpen() &&
                !LocalDataManger.getInstance(getContext()).getFirstLogin() &&
                LocalDataManger.getInstance(getContext()).getAppOpen() == 2) {
            LocalDataManger.getInstance(getContext()).putAppOpen(3);
            // Builds the trial prompt. The positive button opens SubscriptionActivity tagged
            // from=article, the negative one only dismisses, and touches outside do not cancel.
            new MaterialDialog.Builder(context)
                    .title("免費14天體驗")
                    .content("小額月付，不綁約不限篇數無限暢讀")
                    .positiveText("了解更多")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                            intent.putExtra("from", "article");
                            startActivity(intent);
                        }
                    })
                    .negativeText("下次提醒我")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .canceledOnTouchOutside(false);
        }
    }

    private void setWebViewContent(WebView webView, String newUrl) {
        // Both clients and both settings are applied before loadUrl. This way the first page load
        // already runs with JavaScript and DOM storage, and its alerts and window requests pass
        // through these clients.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(webChromeClientListener);
        webView.setWebViewClient(mWebViewClient);
        webView.getSettings().setDomStorageEnabled(true);
        Utility.addWebViewUserAgentContent(webView);
        webView.loadUrl(newUrl);
    }

    private String getUAInfo(){
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }

        // escape non-printable characters as \\uXXXX
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Installed by setWebViewContent to handle script alerts and new-window requests from the
     * loaded page.
     */
    private WebChromeClient webChromeClientListener = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms the alert at once and returns true. No dialog appears, and the page script
            // continues as if OK had been pressed.
            result.confirm();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The hit-test extra holds the tapped link's address, or null when the tap was not on
            // a link. isLinkFromCW treats null as not an article link.
            String urlAfterClick = webView.getHitTestResult().getExtra();
            // Only non-article links get a new WebView passed back through the transport message.
            // For article links nothing is sent, yet true is still returned.
            if (!isLinkFromCW(urlAfterClick)) {
                WebView newWebView = new WebView(webView.getContext());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }
    };

    /**
     * Handles navigations inside the article page. It first detects share links, then routes the
     * URL to another screen or app. It returns true when it did so, and false to let the WebView
     * load the URL.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Defers to the default WebViewClient handling of certificate errors.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("ArticleFragment shouldOverrideUrlLoading url=" + url);

            // Share detection uses plain substring checks in this order, so a mailto link that
            // also contains facebook counts as fb. share_from is set before the request because
            // the Volley and Branch callbacks read it later. These checks do not return, so the
            // same URL still goes through the routing below.
            if (url.contains("line://msg/text/")) {
                share_from = "line";
                getDeepLinkSwitch();
            } else if (url.contains("facebook")) {
                share_from = "fb";
                getDeepLinkSwitch();
            } else if (url.contains("mailto:")) {
                share_from = "mail";
                getDeepLinkSwitch();
            }


            // When the page was opened through the sign-on path, every navigation is handed
            // straight back to this WebView, and none of the routing below runs.
            if (newUrl.contains("/web/sso")) {
                view.loadUrl(url);
                return false;
            }

            try {

                // A query parameter named id picks the branch. Without it the article id is taken
                // from the path; with it the id value is used directly.
                String queryId = Uri.parse(url).getQueryParameter("id");

                if (queryId == null) {
                    // In the article branch, the remainder after the https article prefix sits at
                    // index 1. For example, the prefix followed by 123?ref=a leaves 123?ref=a
                    // there.
                    String[] article_url = url.split("https://www.publisher.example/article/");

                    // special is tested before the article prefix, so a special path opens
                    // WebViewActivity even under the article prefix. context is tried first, and
                    // activity only while the fragment is still added.
                    if (url.contains("special")) {
                        if (context != null) {

                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("URL", url);
                            intent.putExtra("FROM", "recommend");
                            startActivity(intent);
                        } else if (activity != null && isAdded()) {

                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("URL", url);
                            intent.putExtra("FROM", "recommend");
                            startActivity(intent);
                        }
                    } else if (url.contains("https://www.publisher.example/article")) {

                        // Builds a one-item list holding an Article with only an id and type 1.
                        // ArticleContentActivity receives it as the articles extra, along with the
                        // content_link source and content origin tags.
                        List<Article> juice_articles = new ArrayList<>();

                        if (context != null) {
                            Intent intent = new Intent(context, ArticleContentActivity.class);

                            // checkInt decides whether the remainder is already a bare id.
                            // Otherwise everything before the first ? is used, so 123?ref=a gives
                            // id 123.
                            if (checkInt(article_url[1])) {


                                Article juice_article = new Article();
                                juice_article.setId(article_url[1]);
                                juice_article.setType("1");
                                juice_articles.add(juice_article);

                            } else {
                                String[] article_url_tmp = article_url[1].split("\\?");
                                Article juice_article = new Article();
                                juice_article.setId(article_url_tmp[0]);
                                juice_article.setType("1");
                                juice_articles.add(juice_article);

                            }

                            intent.putExtra("articles", (Serializable) juice_articles);
                            intent.putExtra("article_source", "content_link");
                            intent.putExtra("from", "content");
                            startActivity(intent);

                            // On this branch the link event is logged with a null queryId, since
                            // no id parameter was present.
                            firebaseManager.sendArticleContentLinkEvent(url, queryId);

                        } else if (activity != null && isAdded()) {
                            Intent intent = new Intent(activity, ArticleContentActivity.class);

                            if (checkInt(article_url[1])) {
                                Article juice_article = new Article();
                                juice_article.setId(article_url[1]);
                                juice_article.setType("1");
                                juice_articles.add(juice_article);
                            } else {
                                String[] article_url_tmp = article_url[1].split("\\?");
                                Article juice_article = new Article();
                                juice_article.setId(article_url_tmp[0]);
                                juice_article.setType("1");
                                juice_articles.add(juice_article);
                            }

                            intent.putExtra("articles", (Serializable) juice_articles);
                            intent.putExtra("article_source", "content_link");
                            intent.putExtra("from", "content");
                            startActivity(intent);

                            firebaseManager.sendArticleContentLinkEvent(url, queryId);
                        }
                    } else {
                        // Any other URL without an id leaves the app as an ACTION_VIEW in a new
                        // task, pinned to one browser package.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        context.startActivity(intent);
                    }
                    return true;

                } else {

                    // Links with an id parameter are routed only when Utility.canPressed() returns
                    // true. Otherwise the method falls through to return false, and the WebView
                    // loads the URL itself.
                    if (Utility.canPressed()) {
                        if (url != null) {
                            // Matches the publisher host over https or http. The article test
                            // below checks only the https prefix, so an http article link with an
                            // id goes to the browser intent instead.
                            if (url.contains("https://www.publisher.example") | url.contains("http://www.publisher.example")) {

                                if (url.contains("special")) {
                                    if (context != null) {

                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("URL", url);
                                        intent.putExtra("FROM", "recommend");
                                        startActivity(intent);
                                    } else if (activity != null && isAdded()) {

                                        Intent intent = new Intent(activity, WebViewActivity.class);
                                        intent.putExtra("URL", url);
                                        intent.putExtra("FROM", "recommend");
                                        startActivity(intent);
                                    }
                                } else if (url.contains("https://www.publisher.example/article")) {

                                    List<Article> juice_articles = new ArrayList<>();

                                    if (context != null) {
                                        Intent intent = new Intent(context, ArticleContentActivity.class);
                                        Article juice_article = new Article();
                                        // Here the id comes from the query. For example, the
                                        // prefix followed by 123?id=7 opens article 7, not 123.
                                        juice_article.setId(queryId);
                                        juice_article.setType("1");
                                        juice_articles.add(juice_article);

                                        intent.putExtra("articles", (Serializable) juice_articles);
                                        intent.putExtra("article_source", "content_link");
                                        intent.putExtra("from", "content");
                                        startActivity(intent);

                                        firebaseManager.sendArticleContentLinkEvent(url, queryId);
                                    } else if (activity != null && isAdded()) {
                                        Intent intent = new Intent(activity, ArticleContentActivity.class);
                                        Article juice_article = new Article();
                                        juice_article.setId(queryId);
                                        juice_article.setType("1");
                                        juice_articles.add(juice_article);

                                        intent.putExtra("articles", (Serializable) juice_articles);
                                        intent.putExtra("article_source", "content_link");
                                        intent.putExtra("from", "content");
                                        startActivity(intent);

                                        firebaseManager.sendArticleContentLinkEvent(url, queryId);
                                    }
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setPackage("com.android.chrome");
                                    context.startActivity(intent);
                                }
                                return true;
                            } else if (url.contains(".pdf")) {

                                // PDF links off the publisher host go to any app that handles
                                // application/pdf. With none installed, the toast is shown and the
                                // link is still consumed.
                                Intent target = new Intent(Intent.ACTION_VIEW);

                                target.setDataAndType(Uri.parse(url), "application/pdf");

                                try {
                                    view.getContext().startActivity(target);
                                } catch (ActivityNotFoundException e) {
                                    setToast("您尚未安裝PDF瀏覽軟體");
                                }
                                return true;
                            } else if (!url.contains(".jpg")) {

                                if (context != null) {

                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("URL", url);
                                    intent.putExtra("FROM", "recommend");
                                    startActivity(intent);
                                } else if (activity != null && isAdded()) {

                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("URL", url);
                                    intent.putExtra("FROM", "recommend");
                                    startActivity(intent);
                                }
                                return true;

                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            // Paths that start no other screen or app return false, so the WebView loads the URL
            // itself.
            return false;
        }
    };

    /**
     * Compares the parsed host rather than a substring, accepting the bare domain or any subdomain
     * regardless of case. An upper-case Www host matches after lowercasing, while a host such as
     * notpublisher.example fails both tests. Null links and links without a host return false.
     */
    private boolean isPublisherHost(String link) {
        if (link == null) return false;
        String host = Uri.parse(link).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("publisher.example") || host.endsWith(".publisher.example");
    }

    /**
     * True only for non-null strings that contain the https article prefix. http article links and
     * null hit-test results count as outside links.
     */
    private boolean isLinkFromCW(String urlAfterClick) {
        if (urlAfterClick != null && urlAfterClick.contains("https://www.publisher.example/article")) return true;
        return false;
    }

    /**
     * True when the whole string parses as an int: 123 passes, and 123?ref=a fails. 2147483648
     * also fails because it overflows int; since it holds no ?, splitting on ? leaves it unchanged
     * and it is still used as the id.
     */
    private boolean checkInt(String num) {
        try {
            Integer.parseInt(num);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the album URL, not the loaded url or the share URL. It can be null or empty when the
     * page came from another source.
     */
    public String getShare_url() {
        return article.getAlbum_url();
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
     * The chosen source address before sign-on wrapping, not newUrl.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Logs a digital_view event carrying the album URL and title. Nothing is logged when no
     * article is set.
     */
    private void sendDigitalView() {
        if (article == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("link", article.getAlbum_url());
        bundle.putString("title", article.getTitle());
        firebaseEvent("digital_view", bundle);
    }

    private void firebaseEvent(String eventName, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(eventName, bundle);
    }

    /**
     * Creates a new CallbackManager on each call and shows a link-only share dialog for the given
     * URL. A successful share shows a toast; cancel and error do nothing.
     */
    private void fbShare(String url) {

        callbackManager = CallbackManager.Factory.create();
        ShareDialog share_dialog = new ShareDialog(this);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        share_dialog.show(content);

        share_dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                setToast("分享成功");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    private void lineShare(String url) {

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_VIEW);
            shareIntent.setData(Uri.parse("line://msg/text/" + url));
            startActivity(shareIntent);
        } catch (Exception e) {
            setToast("您尚未安裝Line");
        }

    }

    /**
     * Opens a chooser over apps handling message/rfc822, with the article title as subject and the
     * given HTML as body. activity must be non-null here.
     */
    private void mailShare(String body) {

        ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .setSubject(article.getTitle())
                .setHtmlText(body)
                .setChooserTitle("Send mail")
                .startChooser();
    }

    /**
     * Share target set by shouldOverrideUrlLoading: line, fb, mail, or empty before any share
     * link. No share action runs for any other value.
     */
    private String share_from = "";

    /**
     * Shows the progress dialog and fetches the deep-link switch. Both listeners hide the dialog,
     * so it is hidden again whether Volley delivers a response or an error.
     */
    protected void getDeepLinkSwitch() {
        setProgressDialog();
        String url = CwAppApi.cw_app + "/deeplink";

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, success_listener, error_listener);

        // Uses a 10000 ms first timeout, 2 retries and the default backoff multiplier of 1, so
        // each retry doubles the timeout. That gives up to three attempts of 10, 20 and 40
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getContext()).addToRequestQueue(request);
    }

    private Response.Listener success_listener = new Response.Listener() {

        @Override
        public void onResponse(Object response) {

            hideProgressDialog();

            // The JSON body is mapped to UpdateResponses. The first item's android field is read
            // only when success is true; when it is false, nothing is shared.
            UpdateResponses updateResponses = new Gson().fromJson(response.toString(), UpdateResponses.class);

            if (updateResponses.getSuccess()) {
                UpdateItemDate updateItemDate = (UpdateItemDate) updateResponses.getItems().get(0);
                String deeplinkswitch = updateItemDate.getAndroid();
                Log.d("deeplinkswitch", deeplinkswitch);

                // A value of 1 shares a Branch short link built in getDeepLinkUrl. Any other value
                // shares the article's share URL directly through the channel in share_from.
                if (deeplinkswitch.equals("1")) {
                    getDeepLinkUrl();

                } else {
                    if (share_from.equals("mail")) {
                        // The mail body is HTML: the preface, a full-width image, then a label
                        // followed by the share URL.
                        String body = "<br/>" +
                                article.getPreface() +
                                "<br/><br/><img src=\"" + article.getImageUrl() +
                                "\" class=\"center\" style=\"width: 100%; height: auto;\"><br/><br/>" +
                                "詳細內容：" + article.getShareUrl() +
                                "<br/>";
                        mailShare(body);
                    } else if (share_from.equals("fb")) {
                        fbShare(article.getShareUrl());
                    } else if (share_from.equals("line")) {
                        lineShare(article.getShareUrl());
                    }
                }

            }

        }
    };

    /**
     * Only hides the progress dialog, so a failed switch request shares nothing.
     */
    private Response.ErrorListener error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            hideProgressDialog();
        }
    };

    /**
     * Builds a Branch content object from the article, then creates a short link asynchronously
     * and shares it through the same channel. The desktop URL and the share_url metadata come from
     * the fragment's url field.
     */
    private void getDeepLinkUrl(){

        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("NewsApp")
                .setTitle(article.getTitle())
                .setContentDescription(article.getPreface())
                .setContentImageUrl(article.getImageUrl())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("article_id", article.getId())
                        .addCustomMetadata("type", "3")
                        .addCustomMetadata("share_url", url));

        // Link properties tag share_from as the campaign and send desktop visitors to the article
        // URL. They also set store fallbacks, turn passive deepviews off, force deep linking, and
        // pass the stored deeplink_free flag as text. requireContext throws if the fragment is
        // detached.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("NewsApp")
                .setFeature("sharing")
                .setCampaign(share_from)
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/YOUR_APP_NAME/idYOUR_APP_ID?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/YOUR_APP_NAME/idYOUR_APP_ID?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=YOUR_APP_ID")
                .addControlParameter("$android_passive_deepview", "false")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink", "true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(requireContext()).getDeeplinkFree()));

        buo.generateShortUrl(getContext(), linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // A failed creation is only logged. Nothing is shared, and the deep-link record is
                // not updated.
                if (error != null || url == null) {
                    Timber.tag(TAG).e("deeplink link create failed: %s", error != null ? error.getMessage() : "null url");
                    return;
                }
                if (share_from.equals("mail")) {
                    String body = "<br/>" +
                            article.getPreface() +
                            "<br/><br/><img src=\"" + article.getImageUrl() +
                            "\" class=\"center\" style=\"width: 100%; height: auto;\"><br/><br/>" +
                            "詳細內容：" + url +
                            "<br/>";
                    mailShare(body);
                } else if (share_from.equals("fb")) {
                    String [] subUrl = url.split("/");
                    String fbUrl = "https://www.publisher.example/applink/newsapp/" + subUrl[3];
                    fbShare(fbUrl);
                } else if (share_from.equals("line")) {
                    lineShare(url);
                }

                // Runs for every created link, whatever share_from holds. ArticleFragment.this.url
                // is needed because the callback parameter url, the short link, shadows the field.
                new UpdateDeeplinkHelper().updateDeeplink(getActivity(), url, ArticleFragment.this.url,
                        article.getTitle(),"3",article.getId(),article.getPreface(),article.getImageUrl());
            }
        });
    }
}
