/*
 * Declares the typed view handles and the view-model slot for the banner episode layout. It also
 * provides the static entry points that inflate that layout or attach to an already inflated copy
 * of it. Every entry point ends in a ViewDataBinding helper given
 * R.layout.activity_banner_episode. The subclass ActivityBannerEpisodeBindingImpl fills the final
 * view fields through the protected constructor and implements setViewModel. Callers set a
 * BannerEpisodeViewModel afterwards; until then getViewModel returns null and the clicks wired by
 * the subclass do nothing.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.BannerEpisodeViewModel;

public abstract class ActivityBannerEpisodeBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioContentInterestLabel;

  @NonNull
  public final RecyclerView audioContentInterestRecycle;

  /**
   * Receives binding slot 0 from the subclass, which is the layout's root view, so every other
   * handle here lives somewhere beneath this LinearLayout.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView donate;

  @NonNull
  public final ImageView forward30sec;

  @NonNull
  public final ImageView img;

  @NonNull
  public final RelativeLayout interestRelative;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final AppCompatImageView ivSubChannelIcon;

  /**
   * Receives slot 1 from the subclass, which attaches the click listener with source id 1 to it,
   * making the whole sub-channel row clickable rather than only its icon or text.
   */
  @NonNull
  public final ConstraintLayout layoutSubChannel;

  @NonNull
  public final TextView nowTime;

  @NonNull
  public final TextView publishTime;

  @NonNull
  public final ImageView rewind15sec;

  @NonNull
  public final RecyclerView rvContact;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SeekBar seekProgress;

  @NonNull
  public final TextView separate;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView tvChangeSpeed;

  @NonNull
  public final ImageView tvPrevious;

  @NonNull
  public final AppCompatTextView tvSubChannel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view;

  @NonNull
  public final TextView view1;

  @Bindable
  protected BannerEpisodeViewModel mViewModel;

  /**
   * Stores each view handed over by the subclass. Arguments match by position, so their order must
   * stay in step with the casts in ActivityBannerEpisodeBindingImpl, where a reordering would give
   * a field the wrong widget. _localFieldCount tells the base class how many observable fields it
   * tracks.
   */
  protected ActivityBannerEpisodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioContentInterestLabel, RecyclerView audioContentInterestRecycle,
      LinearLayout bottomSheet, TextView content, TextView donate, ImageView forward30sec,
      ImageView img, RelativeLayout interestRelative, ImageView ivNext, ImageView ivPlay,
      ImageView ivShare, AppCompatImageView ivSubChannelIcon, ConstraintLayout layoutSubChannel,
      TextView nowTime, TextView publishTime, ImageView rewind15sec, RecyclerView rvContact,
      NestedScrollView scrollView, SeekBar seekProgress, TextView separate, Toolbar toolbar,
      TextView totalTime, TextView tvChangeSpeed, ImageView tvPrevious,
      AppCompatTextView tvSubChannel, TextView tvTitle, View view, TextView view1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContentInterestLabel = audioContentInterestLabel;
    this.audioContentInterestRecycle = audioContentInterestRecycle;
    this.bottomSheet = bottomSheet;
    this.content = content;
    this.donate = donate;
    this.forward30sec = forward30sec;
    this.img = img;
    this.interestRelative = interestRelative;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivShare = ivShare;
    this.ivSubChannelIcon = ivSubChannelIcon;
    this.layoutSubChannel = layoutSubChannel;
    this.nowTime = nowTime;
    this.publishTime = publishTime;
    this.rewind15sec = rewind15sec;
    this.rvContact = rvContact;
    this.scrollView = scrollView;
    this.seekProgress = seekProgress;
    this.separate = separate;
    this.toolbar = toolbar;
    this.totalTime = totalTime;
    this.tvChangeSpeed = tvChangeSpeed;
    this.tvPrevious = tvPrevious;
    this.tvSubChannel = tvSubChannel;
    this.tvTitle = tvTitle;
    this.view = view;
    this.view1 = view1;
  }

  /**
   * Implemented by the subclass, which also marks the binding dirty and requests a rebind; null is
   * accepted and makes later clicks no-ops.
   */
  public abstract void setViewModel(@Nullable BannerEpisodeViewModel viewModel);

  @Nullable
  public BannerEpisodeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; with attachToRoot true the new views are added to root,
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityBannerEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBannerEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base helper inflates this layout id and creates the binding that matches it, using the
    // given component.
    return ViewDataBinding.<ActivityBannerEpisodeBinding>inflateInternal(inflater, R.layout.activity_banner_episode, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must place the returned root view itself.
   */
  @NonNull
  public static ActivityBannerEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBannerEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means nothing is attached and no parent layout
    // parameters are applied.
    return ViewDataBinding.<ActivityBannerEpisodeBinding>inflateInternal(inflater, R.layout.activity_banner_episode, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout instead of inflating a new one.
   */
  public static ActivityBannerEpisodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBannerEpisodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is told the layout id so it can build the matching binding; its result is cast
    // to this type.
    return (ActivityBannerEpisodeBinding)bind(component, view, R.layout.activity_banner_episode);
  }
}
