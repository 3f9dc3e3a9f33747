/*
 * Shows the introduction page of one special topic. The Article passed in the arguments gives the
 * id whose special data is fetched each time the fragment resumes, and the reply fills a vertical
 * RecyclerView through a TopicsIntroduceListAdapter. The JSON reply is read twice: once by hand
 * into a flat list of Topics holding every article of every special area, used to open an article
 * at its index, and once through Gson for the grouped rows and the header. onCreateView must run
 * before onResume, because it reads the article and finds the RecyclerView that the success
 * listener fills. Creating the view logs a "special_view" event, and a resume may show a one-time
 * subscription prompt driven by flags in LocalDataManger.
 */
package commonwealth.cw.com.tw.cwapp.Topics;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.Model.Topics;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.SpecialChannelListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.ItemData;
import commonwealth.cw.com.tw.cwapp.Responses.data.SpecialData;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsIntroduceFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private Article article;
    private FirebaseManager firebaseManager;

    /**
     * The article is stored as a Serializable under "article", and onCreateView reads it back from
     * there; fragment arguments are kept when the framework re-creates the fragment.
     */
    public static TopicsIntroduceFragment newInstance(Article article) {
        TopicsIntroduceFragment topicsIntroduceFragment = new TopicsIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("article", article);
        topicsIntroduceFragment.setArguments(bundle);
        return topicsIntroduceFragment;
    }

    /**
     * Its only effect is to write a log line whenever the list's scroll state changes.
     */
    private RecyclerView.OnScrollListener onScrolledListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.e("special_view","special_view");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is kept for firebaseEvent, which sendSpecialView calls from onCreateView, so
        // onCreate has to come first.
        firebaseManager = FirebaseManager.getInstance(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.topics_introduce_fragment, container, false);
        article = (Article) getArguments().getSerializable("article");
        mRecyclerView = v.findViewById(R.id.topics_introduce_recycler_view);


        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.requestFocus();
        mRecyclerView.addOnScrollListener(onScrolledListener);

        // The event is logged each time the view is created, not once per fragment instance.
        sendSpecialView();
        return v;
    }

    private void sendSpecialView() {
        // With no article there is no id or title to report, so no event is logged.
        if(article == null)return;
        Bundle bundle = new Bundle();
        bundle.putString("id", article.getId());
        bundle.putString("title", article.getTitle());
        firebaseEvent("special_view", bundle);
    }

    private Response.Listener<JSONObject> loadSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The progress dialog opened by loadData is closed first on both the success path and
            // the error path.
            hideProgressDialog();
            // If "items" is missing or is not a JSON array, the exception is printed and this list
            // stays empty, but the Gson step below still runs.
            ArrayList aric_array = new ArrayList();
            try {
                String itemsJson = response.getString("items");
                JSONArray array = new JSONArray(itemsJson);
                // Flattens items, then special_area, then articles, in order; for example, two
                // areas with 3 and 2 articles give five Topics with positions 0 to 4.
                aric_array = getTopicesArticles(array);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            // The same reply is mapped into typed objects, and only the first item is used below.
            SpecialChannelListResponses specialChannelListResponses = gson.fromJson(response.toString(), SpecialChannelListResponses.class);

            ArrayList<SpecialData> specialList = new ArrayList();

            // If the first item has no special_area, setRecycleView is not called and the list
            // gets no adapter from this reply.
            if (specialChannelListResponses.getItems().get(0).getSpecial_area() != null) {
                specialList.addAll(specialChannelListResponses.getItems().get(0).getSpecial_area());
                setRecycleView(specialList, aric_array, specialChannelListResponses.getItems().get(0));
            }
        }
    };

    private Response.ErrorListener loadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            // The message shown comes from VolleyErrorHelper, which derives it from the error.
            setToast(VolleyErrorHelper.getMessage(error, activity));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched on every resume, so each return to the foreground rebuilds the list with
        // a new adapter.
        loadData(article.getId(), loadSuccessListener, loadErrorListener);

        // The prompt shows only when the paywall flag and the first-login flag are both false and
        // the app-open counter is exactly 2. The counter is then stored as 3, so the check fails
        // on later resumes. The positive button opens SubscriptionActivity with "from" set to
        // "article", the negative button only dismisses, and touches outside do not cancel the
        // dialog.
        if (!LocalDataManger.getInstance(getContext()).getPaywallIsOpen() && !LocalDataManger.getInstance(getContext()).getFirstLogin() && LocalDataManger.getInstance(getContext()).getAppOpen() == 2) {
            LocalDataManger.getInstance(getContext()).putAppOpen(3);
            new MaterialDialog.Builder(context)
                    .title("免費14天體驗")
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
                    .canceledOnTouchOutside(false)
                    .show();
        }
    }

    private void loadData(String id, Response.Listener<JSONObject> succssesListener, Response.ErrorListener loadErrorListener) {
        setProgressDialog();
        // The URL is the CwAppApi.cw_app base followed by "/special/" and the id; for example, id
        // "42" gives the base plus "/special/42".
        String url = CwAppApi.cw_app + "/special/" + id;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, succssesListener, loadErrorListener);

        // The request goes into the shared queue held by MySingleton, and one of the two listeners
        // is called when it completes.
        MySingleton.getInstance(activity).addToRequestQueue(request);
    }

    private void setRecycleView(ArrayList<SpecialData> datas, ArrayList article, ItemData itemData) {
        // A new vertical layout manager and adapter are set on each successful load, replacing any
        // earlier ones.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        TopicsIntroduceListAdapter topicsIntroduceListAdapter = new TopicsIntroduceListAdapter(activity, datas, article, itemData);
        mRecyclerView.setAdapter(topicsIntroduceListAdapter);
    }

    /**
     * Each Topics gets type "1" and an articlePosition equal to the list size before it is added,
     * so positions match list indexes. optString yields "" for a missing id, title or image_url. A
     * JSONException, such as an item without "special_area", ends the walk, and the articles
     * gathered so far are returned.
     */
    private ArrayList getTopicesArticles(JSONArray array) {
        ArrayList topicesArticle = new ArrayList();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemSpecial = (JSONObject) array.get(i);
                JSONArray specialArea = itemSpecial.getJSONArray("special_area");
                for (int j = 0; j < specialArea.length(); j++) {
                    JSONObject itemSpecialArea = (JSONObject) specialArea.get(j);
                    JSONArray articleArray = itemSpecialArea.getJSONArray("articles");
                    for (int k = 0; k < articleArray.length(); k++) {
                        JSONObject itemArticle = (JSONObject) articleArray.get(k);
                        String id = itemArticle.optString("id");
                        String title = itemArticle.optString("title");
                        String image_url = itemArticle.optString("image_url");
                        Topics article = new Topics();
                        article.setId(id);
                        article.setTitle(title);
                        article.setImageUrl(image_url);
                        int listSize = topicesArticle.size();
                        article.setArticlePosition(listSize);
                        article.setType("1");
                        topicesArticle.add(article);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topicesArticle;
    }

    /**
     * This forwards to the manager set in onCreate, so it works only after onCreate has run.
     */
    private void firebaseEvent(String name, Bundle params) {
        firebaseManager.sendFirebaseLogEvent(name, params);
    }


}
