/*
 * Hosts the onboarding welcome screen: a ViewPager with a single WelcomeSubFragment page, a
 * CircleIndicator wired to it, and a WelcomeGiftViewModel bound to the layout. onCreate reads the
 * intent extras once, and the adapter hands them to every page it builds. When isNeedShowGuide is
 * set, onResume and onPause drive a dwell-time tracker, and the duration it reports is sent
 * through FirebaseManager.
 */
package commonwealth.cw.com.tw.cwapp.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityWelcomegifBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.viewModel.WelcomeGiftViewModel;
import commonwealth.cw.com.tw.cwapp.welcome.base.OnboardingDwellTimeTracker;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * 歡迎頁面 GIF 展示 Activity
 */
public class WelcomeGifActivity extends BaseActivity {

    private ViewPager viewPager;
    private ScreenSlidePagerAdapter pagerAdapter;

    // Onboarding 頁面停留時間追蹤
    private OnboardingDwellTimeTracker dwellTimeTracker;

    // ViewModel
    private WelcomeGiftViewModel viewModel;
    private ActivityWelcomegifBinding binding;

    // Intent 參數（保留以傳遞給 WelcomeSubFragment）
    private ArrayList<String> intentObject;
    /**
     * These flags are copied from the launching intent and each defaults to false when absent.
     */
    private boolean isNeedShowGuide;
    private boolean hasReadAccess;
    private boolean hasSubChannel;
    private boolean hasSubNewsLetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 套用 Edge-to-Edge insets
        LocalDataManger localDataManger = LocalDataManger.getInstance(this);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);

        // 使用 DataBinding
        binding = ActivityWelcomegifBinding.inflate(getLayoutInflater());

        // 使用 ViewModelProviders 取得 ViewModel
        viewModel = ViewModelProviders.of(this).get(WelcomeGiftViewModel.class);

        // 設定 binding 變數
        binding.setViewModel(viewModel);

        // The binding's root becomes the content view, so the later findViewById calls resolve
        // views inside that inflated layout.
        setContentView(binding.getRoot());

        // 獲取 Intent 參數（保留以傳遞給 WelcomeSubFragment）
        Intent intent = getIntent();
        // getExtras is dereferenced directly, so the activity must be started with extras or this
        // line throws; a missing list only yields null.
        intentObject = intent.getExtras().getStringArrayList("intentObject");
        isNeedShowGuide = intent.getBooleanExtra("isNeedShowGuide", false);
        hasReadAccess = intent.getBooleanExtra("hasReadAccess", false);
        hasSubChannel = intent.getBooleanExtra("hasSubChannel", false);
        hasSubNewsLetter = intent.getBooleanExtra("hasSubNewsLetter", false);

        // 初始化 ViewPager 並設定 Adapter
        CircleIndicator indicator = findViewById(R.id.indicator);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.mainviewPager);
        viewPager.setAdapter(pagerAdapter);

        // 連接 Indicator
        indicator.setViewPager(viewPager);
        // Registering the indicator's observer keeps its dots in step whenever the adapter reports
        // a data set change.
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
    }

    /**
     * 單一頁面的 Pager Adapter
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final SparseArray<Fragment> mFragments = new SparseArray<>();
        private Fragment mCurrentFragment;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            // With this behavior, only the current page's fragment is resumed, and off-screen ones
            // stop at STARTED.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a fresh WelcomeSubFragment built from the same intent values, so
            // the page does not depend on position.
            return WelcomeSubFragment.newInstance(intentObject, isNeedShowGuide,
                    hasReadAccess, hasSubChannel, hasSubNewsLetter);
        }

        @Override
        public int getCount() {
            // There is exactly one page, so the indicator shows a single dot and there is nothing
            // to swipe to.
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // mFragments mirrors the live pages by position so getFragment can return them, and
            // destroyItem removes the entry again.
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mFragments.remove(position);
        }

        public Fragment getFragment(int key) {
            return mFragments.get(key);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Replaces mCurrentFragment only when the primary page actually changes, then hands
            // off to the superclass.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * 追蹤螢幕狀態 - 停留時間追蹤
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Onboarding 頁面停留時間追蹤
        if (isNeedShowGuide) {
            // The tracker is created lazily once and reused, so every resume calls onVisible on
            // the same instance; its callback sends the measured duration to Firebase.
            if (dwellTimeTracker == null) {
                dwellTimeTracker = new OnboardingDwellTimeTracker(duration -> {
                    FirebaseManager firebaseManager = FirebaseManager.getInstance(this);
                    firebaseManager.sendOnboardingWelcomeViewInstall(duration);
                });
            }
            dwellTimeTracker.onVisible();
        }
    }

    @Override
    protected void onPause() {
        // Onboarding 頁面停留時間追蹤
        if (isNeedShowGuide && dwellTimeTracker != null && !isChangingConfigurations()) {
            // onHidden is skipped when the pause comes from a configuration change such as
            // rotation, so that pause does not reach the tracker.
            dwellTimeTracker.onHidden();
        }
        super.onPause();
    }

    @Override
    public boolean getIsOnboarding() {
        // Always reports this activity to BaseActivity as onboarding.
        return true;
    }
}
