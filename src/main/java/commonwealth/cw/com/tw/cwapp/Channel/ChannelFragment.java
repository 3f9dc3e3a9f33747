/*
 * Builds the channel screen. It inflates a layout, places a SubChannelSelectFragment in a
 * container and wires a button that opens UpdateSubChannelActivity. State lives in a
 * fragment-scoped ChannelViewModel created in onViewCreated. observeViewModel then binds that
 * model's LiveData to three things: the visibility of the options button, the pager tabs and toast
 * messages. The Volley listener fields hide the progress dialog and hand results to the view
 * model. The inner pager adapter turns each ChannelHeader into a page fragment, choosing the
 * fragment type by the header id.
 */
package commonwealth.cw.com.tw.cwapp.Channel;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import commonwealth.cw.com.tw.cwapp.Channel.List.ChannelListFragment;
import commonwealth.cw.com.tw.cwapp.Channel.Topics.TopicsFragment;
import commonwealth.cw.com.tw.cwapp.Model.ChannelHeader;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import java.util.ArrayList;

import timber.log.Timber;

public class ChannelFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated and null before it, which is why showSubChannelOptions checks it
     * before forwarding.
     */
    private ChannelViewModel viewModel;
    private ViewPager mViewPager;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private ImageView ivSubChannelOptions;

    private FrameLayout channelFragmentContainer;

    private FirebaseManager firebaseManager;

    /**
     * Mirrors the last value the host passed to setUserVisibleHint.
     */
    private boolean isVisibleToUser = false;



    /**
     * The progress dialog is hidden before the raw response reaches the view model, which parses
     * it and posts either tabs or an error message.
     */
    private Response.Listener success_listener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            hideProgressDialog();
            viewModel.onChannelHeaderResponse(response);
        }
    };
    /**
     * Same order on failure; the view model converts the VolleyError to text, which the
     * errorMessage observer shows as a toast.
     */
    private Response.ErrorListener error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            viewModel.onChannelHeaderError(error);
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TabAdapter.OnItemClickListener itemClickListener = new TabAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String title) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // Only when the page becomes visible is the channel-guide flag read from LocalDataManger.
        if(isVisibleToUser){
            LocalDataManger.getInstance(getContext()).getIsShowedGuideChannel();
        }
    }

    /**
     * ********************************************************************************************
     * OVERRIDES AND OVERLOADS
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.channel_fragment, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is created and observed here rather than in onCreateView because the
        // observers use getViewLifecycleOwner, which needs the view to exist.
        viewModel = new ViewModelProvider(this).get(ChannelViewModel.class);
        observeViewModel();
        firebaseManager = FirebaseManager.getInstance(activity);
        channelFragmentContainer = view.findViewById(R.id.channel_fragment_container);



        // replace swaps out any fragment already in the container, so a recreated view does not
        // stack a second SubChannelSelectFragment.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.channel_fragment_container, new SubChannelSelectFragment())
                .commit();


        ivSubChannelOptions = view.findViewById(R.id.iv_sub_channel_options);
        // Uses the activity field from BaseFragment as the Intent context.
        ivSubChannelOptions.setOnClickListener(v ->{
            Intent intent = new Intent(activity,UpdateSubChannelActivity.class);
            startActivity(intent);
        });
    }

    private void observeViewModel() {

        viewModel.getSubChannelOptionsVisible().observe(getViewLifecycleOwner(), visible -> {
            if (ivSubChannelOptions == null) {
                return;
            }
            // Boolean.TRUE.equals treats a null value as hidden, so only an explicit true shows
            // the button.
            ivSubChannelOptions.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE);
        });

        viewModel.getTabs().observe(getViewLifecycleOwner(), tabs -> {
            // Tabs are applied only once a non-null list arrives and a pager exists; otherwise the
            // update is dropped.
            if (tabs == null || mViewPager == null) {
                return;
            }
            setViewPager(tabs);
        });

        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), message -> {
            // Skips null messages and the case where the fragment has no activity to show a toast
            // in.
            if (message == null || activity == null) {
                return;
            }
            setToast(message);
        });
    }

    private void setView(View layout) {
        firebaseManager = FirebaseManager.getInstance(activity);
        channelFragmentContainer = layout.findViewById(R.id.channel_fragment_container);

    }


    /**
     * The button changes through the subChannelOptionsVisible observer, not directly; a call made
     * before onViewCreated is ignored because viewModel is still null.
     */
    public void showSubChannelOptions(boolean show){
        //要顯示或隱藏ivSubChannelOptions

        Timber.d("showSubChannelOptions: %s",show);
        if (viewModel != null) {
            viewModel.setSubChannelOptionsVisible(show);
        }
    }

    private void doBounceAnimation(View targetView)
    {
        // Squares the progress, so motion starts slowly and speeds up; for example, halfway
        // through (0.5) the animation is only at 0.25.
        Interpolator powerInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // _pow根据输入的input(0-1)，返回一个0-1的数，参数 2，决定了回弹率
                return getPowIn(input,2);
            }
        };

        // The view starts 12 px up, drops to 20 px down (a 32 px swing) and rises back to 12 px up
        // in each cycle.
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(targetView,"translationY",
                -12
                ,20,
                -12
        );
        objAnim.setInterpolator(powerInterpolator);//把自己寫的Interpolator，給動畫預備好

        objAnim.setStartDelay(300);//在動畫真的開始前，要先啟動一個定時器，在這邊就是300毫秒後
        objAnim.setDuration(1300);//這個動畫要進行長達1300毫秒
        objAnim.setRepeatCount(Animation.INFINITE);//無限次
        objAnim.start();
    }

    /**
     * Returns input raised to p; with p = 2, an input of 0.8 gives 0.64.
     */
    private float getPowIn(float input,double  p)
    {
         return (float) Math.pow(input,p);


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * ********************************************************************************************
     * FUNCTIONS
     */

    private void setViewPager(ArrayList<ChannelHeader> tabs){
        // A new adapter is built over the child fragment manager each time the tabs LiveData posts
        // a list, replacing the pager's previous pages.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(),tabs);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }
    /**
     * Logs a "channel_list_view" event with the category under the key "channel"; firebaseManager
     * is set in onViewCreated, so this must run after it.
     */
    private void sendChannelListView(String cate) {
        Bundle bundle = new Bundle();
        bundle.putString("channel",cate);
        firebaseEvent("channel_list_view",bundle);
    }

    private void firebaseEvent(String title,Bundle bundle){
        firebaseManager.sendFirebaseLogEvent(title,bundle);
    }


    /**
     * ********************************************************************************************
     * CLASSES
     */

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Held by reference, so the page count follows this list as it stands.
         */
        private ArrayList<ChannelHeader> tabs;
        public ScreenSlidePagerAdapter(FragmentManager fm,ArrayList<ChannelHeader> tabs) {
            super(fm);
            this.tabs = tabs;

        }

        @Override
        public Fragment getItem(int position) {
            // A header id of "1" gives TopicsFragment, "-1" (the entry the view model inserts
            // first) gives SubChannelSelectFragment, and any other id gives ChannelListFragment; a
            // null id throws.
            ChannelHeader header = tabs.get(position);
            if (header.getId().equals("1")) {
                return TopicsFragment.newInstance(header);
            } else if (header.getId().equals("-1")){
                return new SubChannelSelectFragment();

            } else {
                return ChannelListFragment.newInstance(header);
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }


}
