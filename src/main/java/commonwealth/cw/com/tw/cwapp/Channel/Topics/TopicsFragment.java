/*
 * Shows a scrolling list of articles fetched from the app API's /focus endpoint through a shared
 * Volley request queue. loadData runs on every onResume and on each swipe refresh. The success
 * listener refills the shared articles list from the JSON objects, then either builds a
 * TopicsAdapter around it or tells the existing adapter to redraw. Both listeners hide the
 * progress dialog and stop the refresh spinner. onResume also adds bottom padding when
 * PaymentManager reports no read access.
 */
package commonwealth.cw.com.tw.cwapp.Channel.Topics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.Model.ChannelHeader;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.ApiHelper;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.common.Utils;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsFragment extends BaseFragment {
    /**
     * One list instance for the fragment's life; the adapter keeps a reference to it, so it is
     * cleared and refilled rather than replaced.
     */
    private ArrayList articles = new ArrayList(2);
    private RecyclerView mRecyclerView;
    private TopicsAdapter topicsAdapter;
    private SwipeRefreshLayout mSwipyRefreshLayout;
    /**
     * Set by the first swipe refresh and never reset to false.
     */
    private boolean isRefreshing;

    public static TopicsFragment newInstance(ChannelHeader channelHeader) {
        TopicsFragment fragment = new TopicsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channelHeader", channelHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.channal_topics_fragment, container, false);
        mRecyclerView = root.findViewById(R.id.channel_topics_fragment_recycle);
        mSwipyRefreshLayout = root.findViewById(R.id.channel_topics_fragment_swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(swipyRefreshLayoutListener);
        // A pull of only 10 pixels is enough to start a refresh.
        mSwipyRefreshLayout.setDistanceToTriggerSync(10);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches fresh data every time the fragment resumes; the padding step below runs at once,
        // without waiting for the response.
        loadData();
        this.elevateArticleWhenPaywallShow();
    }

    private SwipeRefreshLayout.OnRefreshListener swipyRefreshLayoutListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isRefreshing = true;
            loadData();
        }
    };

    private Response.Listener successResponse = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            hideProgressDialog();
            mSwipyRefreshLayout.setRefreshing(false);

            // A non-success response, or an empty or missing object array, leaves the current list
            // and views unchanged.
            if (ApiHelper.isSuccess(response)) {
                JSONArray data = ApiHelper.getItems((JSONObject) response);
                JSONArray jsonArray = ApiHelper.getObjects(data);

                if (jsonArray != null && jsonArray.length() > 0) {

                    // Replace the previous result instead of appending to it
                    articles.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // A missing key throws JSONException, which skips that row and stops
                            // the loop, keeping the rows parsed before it. For example, if the
                            // third of five rows lacks preface, only the first two remain. If the
                            // first row fails, the list is left empty.
                            JSONObject row = (JSONObject) jsonArray.get(i);
                            String articleId = row.getString("id");
                            String title = row.getString("title");
                            String imageUrl = row.getString("image_url");
                            String preface = row.getString("preface");
                            String channel = row.getString("channel");
                            String publishTime = row.getString("publish_time");


                            Article article = new Article();
                            article.setId(articleId);
                            article.setTitle(title);
                            article.setImageUrl(imageUrl);
                            article.setPreface(preface);
                            article.setChannel(channel);
                            article.setPublishTime(publishTime);
                            articles.add(article);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }

                    }
                    // The first load builds the adapter around articles. Later the adapter already
                    // wraps the same list, so a redraw is enough. Once set, isRefreshing stays
                    // true, so later loads from onResume also take this branch once topicsAdapter
                    // has been built by an earlier load.
                    if (!isRefreshing || topicsAdapter == null){
                        setmRecyclerView(articles);
                    } else {
                        mSwipyRefreshLayout.setRefreshing(false);
                        topicsAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };

    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            mSwipyRefreshLayout.setRefreshing(false);
            // Shows the message VolleyErrorHelper derives from the failure, and the list keeps its
            // previous contents.
            setToast(VolleyErrorHelper.getMessage(error, activity));
        }
    };

    private void loadData() {
        // Each call shows the progress dialog, which only a response or an error hides, so
        // overlapping loads each show it.
        setProgressDialog();
        String endpoint = CwAppApi.cw_app + "/focus";
        JsonObjectRequest localJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, endpoint, null, successResponse, errorResponse);
        // Responses arrive through the listener fields above. A resume and a swipe in quick
        // succession each clear and refill the list.
        MySingleton.getInstance(activity).addToRequestQueue(localJsonObjectRequest);
    }

    private void setmRecyclerView(ArrayList data) {
        // Each call creates a new layout manager and a new adapter around the given list.
        LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);
        topicsAdapter = new TopicsAdapter(activity, data);
        mRecyclerView.setAdapter(topicsAdapter);
    }

    public void elevateArticleWhenPaywallShow(){
        // Read access is checked again on each resume, so the padding follows the latest payment
        // state.
        PaymentManager paymentManager = new PaymentManager(requireContext());
        if (!paymentManager.isHaveReadAccess()){
            // 49 dp is converted to pixels for this screen. With clip-to-padding off, rows scroll
            // into the padded area instead of being cut off at its edge.
            mRecyclerView.setPadding(0, 0, 0, Utils.dpToPx(requireContext(), 49));
            mRecyclerView.setClipToPadding(false);
        } else {
            // With access, the padding is cleared, but clipToPadding stays at whatever it was last
            // set to.
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }
}
