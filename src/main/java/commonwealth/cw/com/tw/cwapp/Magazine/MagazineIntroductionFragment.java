/*
 * Shows magazine issues in a two-column grid, fetched as JSON pages over Volley and parsed with
 * Gson, with a year mode that swaps in a separate list for one chosen year. onResume, the year
 * picker and the year-mode cancel button call requestMagazineList. Every response goes through
 * successListener to handleResponseObject, which records the newest issue period, drops old issues
 * for guests and hands the rest to addData; the grid is then rebuilt when no page load is in
 * progress. The flags isYearMode and isLoading and the counter loadPage are shared by these
 * callbacks and decide, when a response arrives, which list it fills and how the adapter is
 * notified. Scrolling also toggles a shadow and the host IndexActivity's media control.
 */
package commonwealth.cw.com.tw.cwapp.Magazine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Interface.ILoadMore;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.MagazineInfoData;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.ColorChangableNumberPicker;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.Util.WrapContentLinearLayoutManager;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class MagazineIntroductionFragment extends BaseFragment {
    public static final String TAG = "MagazineIntroductionFragment";

    private LocalDataManger localDataManger;

    private MagazineIntroductionAdapter magazineAdapter;
    private RelativeLayout yearSelectedModeView;
    private TextView selectYearBtn;
    private TextView yearModeCancelBtn;
    private TextView publishYear;
    private RecyclerView recyclerView;
    private FirebaseManager firebaseManager;
    private List<FavoriteArticleData> magazineList;
    private ILoadMore loadMore;
    private MaterialDialog materialDialog;
    /**
     * True from a load-more trigger until the page is appended; while set, no further load-more
     * fires and successListener does not rebuild the grid.
     */
    private boolean isLoading;
    private int lastVisibleItem;
    private int totalItemCount;
    private LinearLayout shadows_lin;
    /**
     * Posted 500 ms after a downward scroll; an upward or zero scroll removes the pending post
     * before hiding, so the shadow does not appear after the direction has changed.
     */
    private final Runnable showShadowRunnable = () -> {
        shadows_lin.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.shadow_anim);
        anim.setInterpolator(new DecelerateInterpolator());
        shadows_lin.startAnimation(anim);
    };
    /**
     * Chooses which list responses and clicks use: true for selectYearMagazineList, false for
     * magazineList. Changed only through switchYearSelectedMode.
     */
    private boolean isYearMode;
    private List<FavoriteArticleData> selectYearMagazineList;
    private View spaceNormalPaywall;
    /**
     * Page number for the next load-more request. The first load-more after a reset asks for page
     * 2 and each one advances it by one, while the initial normal-mode fetch asks for page 0 from
     * onResume or page 1 from the year-mode cancel button.
     */
    private int loadPage = 2;
    /**
     * Read from the fragment arguments; when set, the first normal-mode batch that addData
     * receives opens its first issue directly, and the flag is then cleared.
     */
    private boolean isFromShorCut = false;
    private boolean isVisibleToUser = false; //view 再現中, 如fragment對使用者可見
    private Response.Listener successListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            hideProgressDialog();
            handleResponseObject(response);
            Timber.d("MagazineIntroductionFragmentrequestMagazineList onResponse: %s", response.toString());

            if (isYearMode && !isLoading){
                setUpRecyclerViewWithYearMode();
            }else if (!isYearMode && !isLoading){
                setUpOriginRecycleView();
            }

            // Set after the possible rebuild because setUpRecyclerViewWithYearMode creates a fresh
            // adapter that has no listener yet.
            magazineAdapter.setOnItemClickListener(itemClickListener);

        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            // Clearing isLoading lets the next scroll-state change trigger another load-more.
            isLoading = false;
            setToast(VolleyErrorHelper.getMessage(error, activity));
        }
    };

    private MagazineIntroductionAdapter.OnItemClickListener itemClickListener = new MagazineIntroductionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Taps count only when Utility.canPressed() returns true. The position indexes the
            // list matching the current mode, the one the current adapter was given; the issue is
            // passed as a single-element Article list of type "4" with its magazine period, opened
            // at index 0.
            if (Utility.canPressed()) {
                FavoriteArticleData favoriteArticleData = null;

                if (isYearMode) {
                    if (selectYearMagazineList.size() != 0) {
                        favoriteArticleData = selectYearMagazineList.get(position);
                    }
                } else {
                    if (magazineList.size() != 0) {
                        favoriteArticleData = magazineList.get(position);
                    }
                }
                if (favoriteArticleData != null && favoriteArticleData.getId() != null) {
                    Article article = new Article();
                    article.setId(favoriteArticleData.getId());
                    article.setType("4");
                    article.setMagazinePeriod(favoriteArticleData.getMagazine_period());

                    ArrayList<Article> articles = new ArrayList();
                    articles.add(article);

                    Intent intent = new Intent(activity, ArticleContentActivity.class);
                    intent.putExtra("articles", articles);
                    intent.putExtra("postition", 0);
                    intent.putExtra("article_view", "magazine_introduction");
                    intent.putExtra("magazineFrom", "magazine");
                    activity.startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // magazineList is emptied on every resume. In normal mode paging is reset and page 0 is
        // fetched afresh; in year mode nothing is refetched because the grid shows
        // selectYearMagazineList. The paywall spacer is rechecked on each resume since read access
        // can change in between.
        magazineList.clear();
        if (!isYearMode) {
            loadPage = 2;
            isLoading = false;
            requestMagazineList(0, null);
        }

        elevateArticleWhenPaywallShow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.tag(TAG).d("setUserVisibleHint = %s", isVisibleToUser);
        // Kept so handleResponseObject raises the login dialog only while the fragment is visible.
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.magazine_introduction_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fresco.initialize(activity);
        firebaseManager = FirebaseManager.getInstance(activity);
        localDataManger = LocalDataManger.getInstance(activity);
        // onViewCreated runs before onResume, so both lists exist before onResume clears and fills
        // magazineList; they must also exist before findView, whose setUpNormalModeGrid hands
        // magazineList to the adapter.
        magazineList = new ArrayList<>();
        selectYearMagazineList = new ArrayList<>();

        if (getArguments() != null) {
            isFromShorCut = getArguments().getBoolean("isFromShortCut", false);
        }

        findView(view);
    }

    private void findView(View view) {
        selectYearBtn = (TextView) view.findViewById(R.id.year_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        setUpNormalModeGrid();

        yearSelectedModeView = (RelativeLayout) view.findViewById(R.id.year_selected_mode_view);
        yearModeCancelBtn = (TextView) view.findViewById(R.id.year_mode_cancel_button);
        publishYear = (TextView) view.findViewById(R.id.magazine_publish_year);
        shadows_lin = (LinearLayout) view.findViewById(R.id.view);
        spaceNormalPaywall = view.findViewById(R.id.space_normal_paywall);

        yearModeCancelBtnClick();
        yearBtnClick();

        IndexActivity.getInstance();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only the sign of dy matters: upward or no movement hides the shadow at once and
                // cancels a pending show, and upward also asks IndexActivity to show its media
                // control; downward schedules the shadow unless it is already visible and closes
                // the media control.
                Timber.tag(TAG).d("onScrolled dx = %s, dy = %s", dx, dy);
                if (dy == 0) {
                    Timber.tag(TAG).d("onScrolled dy = 0");
                    shadows_lin.removeCallbacks(showShadowRunnable);
                    shadows_lin.setVisibility(View.GONE);
                }
                if (dy < 0) {
                    Timber.tag(TAG).d("onScrolled dy < 0");
                    shadows_lin.removeCallbacks(showShadowRunnable);
                    shadows_lin.setVisibility(View.GONE);
                    if (getActivity() != null && getActivity() instanceof IndexActivity) {
                        ((IndexActivity) getActivity()).toShowMediaControl();
                    }
                }
                if (dy > 0) {
                    Timber.tag(TAG).d("onScrolled dy > 0");
                    if (shadows_lin.getVisibility() != View.VISIBLE) {
                        shadows_lin.postDelayed(showShadowRunnable, 500);
                    }

                    if (getActivity() != null && getActivity() instanceof IndexActivity) {
                        ((IndexActivity) getActivity()).toCloseMediaControl();
                    }
                }
            }
        });

        // The layout may lack this view, hence the null check. The listener forwards the scroll
        // offset, the content and viewport heights and the step scrollY - oldScrollY to
        // IndexActivity's paywall handler only while the fragment is visible to the user.
        NestedScrollView scrollView = view.findViewById(R.id.magazine_introduction_scroll_view);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (getUserVisibleHint() && getActivity() instanceof IndexActivity && v.getChildAt(0) != null) {
                    ((IndexActivity) getActivity()).onScrollPaywallScrolled(scrollY, v.getChildAt(0).getMeasuredHeight(), v.getMeasuredHeight(), scrollY - oldScrollY, v);
                }
            });
        }
    }

    /** The normal-mode grid over magazineList, as the year mode's cancel button restores it too. */
    private void setUpNormalModeGrid() {
        // Position 0 spans both columns, so the newest issue sits alone on the first row and the
        // rest pair up, e.g. positions 1 and 2 on row two, 3 and 4 on row three. addData appends
        // to this same magazineList and then notifies this adapter.
        WrapContentLinearLayoutManager layoutManager =new WrapContentLinearLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        magazineAdapter = new MagazineIntroductionAdapter(recyclerView, magazineList, activity, false);
        recyclerView.setAdapter(magazineAdapter);
    }

    private void yearModeCancelBtnClick() {
        yearModeCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving year mode first makes the coming response count as normal mode. The grid
                // is rebuilt over magazineList because the year-mode adapter replaced it; paging
                // restarts with page 1, and the next load-more asks for page 2.
                switchYearSelectedMode(false);
                loadPage = 2;
                if (magazineList != null) {
                    magazineList.clear();
                }
                setUpNormalModeGrid();
                magazineAdapter.notifyDataSetChanged();
                requestMagazineList(1, null);
            }
        });
    }

    private void yearBtnClick() {
        selectYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when localDataManger.getFirstLogin() is true, the same
                // check handleResponseObject uses to filter guests; otherwise the login prompt is
                // shown.
                if (localDataManger.getFirstLogin()) {
                    showDatePicker();
                } else {
                    showLoginDialog();
                }
            }
        });
    }


    private void showDatePicker() {
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        final ColorChangableNumberPicker numberPicker = new ColorChangableNumberPicker(activity);

        // The picker runs from 1981 up to the current year, starts on the current year, does not
        // wrap and blocks keyboard entry into its field.
        numberPicker.setMaxValue(year);
        numberPicker.setMinValue(1981);
        numberPicker.setValue(year);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setWrapSelectorWheel(false);

        new MaterialDialog.Builder(activity)
                .title("請選擇年份")
                .titleColor(ContextCompat.getColor(getActivity(), R.color.black))
                .backgroundColor(ContextCompat.getColor(getActivity(), R.color.white))
                .customView(numberPicker, true)
                .positiveText("確認")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String selectYear = String.valueOf(numberPicker.getValue());
                        publishYear.setText(selectYear);
                        // Year mode is switched on before the request so the response fills
                        // selectYearMagazineList; the analytics event pairs the chosen year with
                        // the current one.
                        switchYearSelectedMode(true);
                        requestMagazineList(0, selectYear);
                        sendMagazineListView(selectYear, String.valueOf(year));
                    }
                })
                .negativeText("取消")
                .negativeColor(getResources().getColor(R.color.block37))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .canceledOnTouchOutside(false)
                .build().show();
    }

    private void switchYearSelectedMode(boolean showYearSelectedMode) {
        isYearMode = showYearSelectedMode;
        // Clearing isLoading here lets successListener rebuild the grid for the new mode when the
        // next response arrives.
        isLoading = false;

        if (showYearSelectedMode) {
            yearSelectedModeView.setVisibility(View.VISIBLE);
            yearModeCancelBtn.setVisibility(View.VISIBLE);
        } else {
            yearSelectedModeView.setVisibility(View.GONE);
            yearModeCancelBtn.setVisibility(View.GONE);
        }

    }

    private void requestMagazineList(int page, String yearString) {
        // A year request always uses page 1 and ignores page, giving ".../magazine/list/1?year="
        // followed by the year; otherwise the page number is appended, e.g. ".../magazine/list/2".
        // Both kinds share the listeners, so the target list depends on isYearMode when the
        // response arrives, not when the request was made.
        String url = CwAppApi.cw_app + "/magazine/list/";

        if (yearString != null) {
            url = url + "1?year=" + yearString;
        } else {
            url = url + page;
        }


        Timber.d("MagazineIntroductionFragmentrequestMagazineList url: %s", url);

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                successListener, errorListener);


        MySingleton.getInstance(activity).addToRequestQueue(jsonObjRequest);
    }

    /**
     * Reads only the first item's objects from the parsed response.
     */
    private void handleResponseObject(Object object) {
        // A response without an item holding at least one object adds nothing: a year without
        // issues shows an empty grid, and past the last page isLoading stays set, so no further
        // page is asked for until the next resume.
        MagazineInfoData magazineInfoData = new Gson().fromJson(object.toString(), MagazineInfoData.class);
        if (magazineInfoData.getItems() == null || magazineInfoData.getItems().isEmpty()
                || magazineInfoData.getItems().get(0).getObjects() == null
                || magazineInfoData.getItems().get(0).getObjects().isEmpty()) {
            if (isYearMode) {
                selectYearMagazineList = new ArrayList<>();
            }
            return;
        }

        CwLog.d("handleResponseObject", magazineInfoData.getItems().get(0).getPage().toString());

        // The newest issue's period decides the new-magazine flag: the flag is raised and the
        // period stored when the stored period is unset or differs, and the flag is cleared when
        // they match.
        if (isYearMode || isLoading) {
            // Only the first page in normal mode carries the latest issue.
        } else if (localDataManger.getOldMagazinePeriod().equals("")) {
            localDataManger.putOldMagazinePeriod(magazineInfoData.getItems().get(0).getObjects().get(0).getMagazine_period());
            localDataManger.putShowNewMagazineRedDot(true);
        } else if (!localDataManger.getOldMagazinePeriod().equals(magazineInfoData.getItems().get(0).getObjects().get(0).getMagazine_period())) {
            localDataManger.putOldMagazinePeriod(magazineInfoData.getItems().get(0).getObjects().get(0).getMagazine_period());
            localDataManger.putShowNewMagazineRedDot(true);
        } else {
            localDataManger.putShowNewMagazineRedDot(false);
        }

        List<FavoriteArticleData> itemsList = magazineInfoData.getItems().get(0).getObjects();

        if (itemsList.size() > 0) {
            // The current year and each publish_time are both read in GMT+8, so their years
            // compare in the same zone.
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
            Calendar now = Calendar.getInstance(timeZone);
            int todayYear = now.get(Calendar.YEAR);

            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDate.setTimeZone(timeZone);
            List<FavoriteArticleData> browsableList = new ArrayList<>();
            // 如果登入狀態為訪客則將過去一年以前的文章濾除, 並顯示登入提示(在fragment對使用者可見時)
            for (FavoriteArticleData mData: itemsList) {
                try {
                    // An issue whose publish_time fails to parse ends in the catch and is left
                    // out.
                    Date serverDate = simpleDate.parse(mData.getPublish_time());

                    Calendar serverCalendar = Calendar.getInstance(timeZone);
                    serverCalendar.setTime(serverDate);
                    int serverYear = serverCalendar.get(Calendar.YEAR);
                    // For guests only issues from this year and last year are kept: with current
                    // year Y, an issue from Y-1 passes, while one from Y-2 is dropped because Y-2
                    // < Y-1. Each dropped issue tries to open the login dialog, but
                    // showLoginDialog returns while one is already showing.
                    if (!localDataManger.getFirstLogin() && serverYear < todayYear - 1) {
                        if (isVisibleToUser) {
                            showLoginDialog();
                        }
                        continue;
                    }
                    browsableList.add(mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When every issue is filtered out, addData is not reached, so a load-more leaves
            // isLoading set.
            if (!browsableList.isEmpty()){
                addData(browsableList);
            }
        }
    }

    private void addData(List<FavoriteArticleData> favoriteArticleDatas) {

        if (isYearMode) {
            // Year mode replaces the list reference; the adapter notified here was built over the
            // previous list, and successListener then builds a new adapter over this one.
            selectYearMagazineList = favoriteArticleDatas;
            magazineAdapter.notifyDataSetChanged();

        } else {
            for (FavoriteArticleData favoriteArticleData : favoriteArticleDatas) {
                magazineList.add(favoriteArticleData);
            }
            if (isLoading) {
                // A load-more page is announced as a range inserted at the end: with 10 issues
                // shown and 6 added, the size becomes 16 and positions 10 to 15 are inserted.
                // isLoading is then cleared so scrolling can trigger the next page.
                magazineAdapter.notifyItemRangeInserted(magazineList.size() - favoriteArticleDatas.size(), favoriteArticleDatas.size());
                isLoading = false;
            } else {
                magazineAdapter.notifyDataSetChanged();
            }

            // Opens the first issue of this batch, marked as coming from a quick action; the flag
            // is cleared either way, so only the first normal-mode batch can do this.
            if (isFromShorCut && favoriteArticleDatas.get(0).getId() != null) {
                isFromShorCut = false;
                Article article = new Article();
                article.setId(favoriteArticleDatas.get(0).getId());
                article.setType("4");
                article.setMagazinePeriod(favoriteArticleDatas.get(0).getMagazine_period());

                ArrayList<Article> articles = new ArrayList();
                articles.add(article);

                Intent intent = new Intent(activity, ArticleContentActivity.class);
                intent.putExtra("articles", articles);
                intent.putExtra("postition", 0);
                intent.putExtra("article_view", "magazine_introduction");
                intent.putExtra("magazineFrom", "quick_action");
                activity.startActivity(intent);
            }

            if (isFromShorCut) {
                isFromShorCut = false;
            }
        }
    }

    private void setUpOriginRecycleView() {

        // Uses whichever layout manager is on the grid, so it must run after setUpNormalModeGrid
        // has set one.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        setLoadMore();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading) {
                    Log.d("Adapter", "lastVisibleItem : " + lastVisibleItem + " ,visibleThreshold : " + 5);
                    // Load-more fires when the last visible position is within five of the end:
                    // with 20 items and position 15 visible, 20 <= 20 triggers it. isLoading is
                    // set at once, before the delayed request in setLoadMore, so later state
                    // changes do not trigger it again.
                    if (totalItemCount <= lastVisibleItem + 5) {
                        if (loadMore != null) {
                            loadMore.onLoadMore();
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void setUpRecyclerViewWithYearMode() {

        // No span lookup is set here, so every issue takes one cell, two per row. The adapter gets
        // selectYearMagazineList as it stands now, which is why this runs after
        // handleResponseObject.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        magazineAdapter = new MagazineIntroductionAdapter(recyclerView, selectYearMagazineList, activity, true);
        recyclerView.setAdapter(magazineAdapter);

    }

    private void setLoadMore() {

        loadMore = new ILoadMore() {

            @Override
            public void onLoadMore() {
                // Year mode sends one request per chosen year and never pages.
                if (isYearMode) {
                    return;
                }
                // new Handler() uses the calling thread's looper, here the main thread running the
                // scroll callback. After two seconds the progress dialog is shown, to be hidden by
                // successListener or errorListener, and loadPage moves on after the request is
                // queued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgressDialog();

                        isLoading = true;
                        requestMagazineList(loadPage, null);
                        loadPage++;
                    }
                }, 2000);
            }
        };
    }




    private void sendMagazineListView(String selectYear, String defaultYear) {
        Bundle bundle = new Bundle();
        // Sent as "magazine_list_view" with one "year" value joining the chosen and current years
        // with a slash.
        bundle.putString("year", selectYear + "/" + defaultYear);
        firebaseEvent("magazine_list_view", bundle);
    }

    private void firebaseEvent(String name, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(name, bundle);
    }

    private void showLoginDialog() {

        // Only one login dialog at a time; repeated calls from the filtering loop return here
        // while it is showing.
        if (materialDialog != null && materialDialog.isShowing()) {
            return;
        }

        materialDialog = new MaterialDialog.Builder(activity)
                .title("請先登入/註冊會員")
                .content("即可查看歷年雜誌")
                .positiveText("前往")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Logs "login_view" with source "magazine" and passes the same source to
                        // LoginActivity.
                        materialDialog.dismiss();
                        Bundle params = new Bundle();
                        params.putString("source", "magazine");
                        firebaseEvent("login_view", params);
                        Intent i = new Intent(activity, LoginActivity.class);
                        i.putExtra("source", "magazine");
                        startActivity(i);

                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling also sets the stored favorite flag to false.
                        localDataManger.putIsFavorite(false);
                        materialDialog.dismiss();

                    }
                }).build();

        materialDialog.show();
    }

    public void elevateArticleWhenPaywallShow() {
        // requireContext throws IllegalStateException when the fragment is not attached; onResume
        // calls this while attached. The spacer is shown only when PaymentManager reports no read
        // access and is hidden when access exists.
        Context context = requireContext();
        PaymentManager paymentManager = new PaymentManager(context);
        if (paymentManager.isHaveReadAccess()) {
            spaceNormalPaywall.setVisibility(View.GONE);
        } else {
            spaceNormalPaywall.setVisibility(View.VISIBLE);
        }
    }
}
