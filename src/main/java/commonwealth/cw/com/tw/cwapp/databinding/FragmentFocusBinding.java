/*
 * Holds typed references to seventeen views of the fragment_focus layout, each passed in once by
 * the constructor and kept in a public final field. Callers get an instance from inflate, which
 * builds the tree from R.layout.fragment_focus, or from bind, which attaches to a view already
 * inflated from it. Each overload without a component parameter forwards
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.ui.CustomViewPager;

/**
 * Binding for R.layout.fragment_focus. The digest entry's inner views are looked up by id from
 * layoutDigestEntry, so they have no fields here.
 */
public abstract class FragmentFocusBinding extends ViewDataBinding {
  @NonNull
  public final CardView btRecommendHot;

  @NonNull
  public final CardView btRecommendNews;

  @NonNull
  public final ImageView ivTts;

  @NonNull
  public final CardView layoutDigestEntry;

  @NonNull
  public final LinearLayout layoutHighLight;

  @NonNull
  public final FrameLayout layoutReadMore;

  @NonNull
  public final LinearLayout layoutRecommend;

  /**
   * Typed as a plain View, so code using it has only View methods without a cast.
   */
  @NonNull
  public final View layoutSpace;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final LinearLayout readMoreLin;

  @NonNull
  public final CustomViewPager recommendHotViewPager;

  @NonNull
  public final CustomViewPager recommendNewsViewPager;

  @NonNull
  public final RecyclerView rvChannelList;

  @NonNull
  public final RecyclerView rvFocus;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvBackFocus;

  @NonNull
  public final TextView tvChannelName;

  /**
   * Parameters follow alphabetical field order, and the subclass must pass each slot in the
   * matching position. Two views of the same type swapped here would still compile and bind the
   * wrong fields; for example, rvChannelList and rvFocus are both RecyclerView.
   */
  protected FragmentFocusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView btRecommendHot, CardView btRecommendNews, ImageView ivTts,
      CardView layoutDigestEntry, LinearLayout layoutHighLight, FrameLayout layoutReadMore,
      LinearLayout layoutRecommend, View layoutSpace, NestedScrollView nestedScrollView,
      LinearLayout readMoreLin, CustomViewPager recommendHotViewPager,
      CustomViewPager recommendNewsViewPager, RecyclerView rvChannelList, RecyclerView rvFocus,
      SwipeRefreshLayout swipeRefreshLayout, TextView tvBackFocus, TextView tvChannelName) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track;
    // FragmentFocusBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btRecommendHot = btRecommendHot;
    this.btRecommendNews = btRecommendNews;
    this.ivTts = ivTts;
    this.layoutDigestEntry = layoutDigestEntry;
    this.layoutHighLight = layoutHighLight;
    this.layoutReadMore = layoutReadMore;
    this.layoutRecommend = layoutRecommend;
    this.layoutSpace = layoutSpace;
    this.nestedScrollView = nestedScrollView;
    this.readMoreLin = readMoreLin;
    this.recommendHotViewPager = recommendHotViewPager;
    this.recommendNewsViewPager = recommendNewsViewPager;
    this.rvChannelList = rvChannelList;
    this.rvFocus = rvFocus;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvBackFocus = tvBackFocus;
    this.tvChannelName = tvChannelName;
  }

  @NonNull
  public static FragmentFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks what gets inflated; attachToRoot true adds the tree to root, while false
    // uses root only for layout params.
    return ViewDataBinding.<FragmentFocusBinding>inflateInternal(inflater, R.layout.fragment_focus, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFocusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFocusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root gets no container layout params until it is added to
    // one.
    return ViewDataBinding.<FragmentFocusBinding>inflateInternal(inflater, R.layout.fragment_focus, null, false, component);
  }

  public static FragmentFocusBinding bind(@NonNull View view) {
    // DataBindingUtil.getDefaultComponent() returns null unless a default component has been set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFocusBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.fragment_focus inflation.
    return (FragmentFocusBinding)bind(component, view, R.layout.fragment_focus);
  }
}
