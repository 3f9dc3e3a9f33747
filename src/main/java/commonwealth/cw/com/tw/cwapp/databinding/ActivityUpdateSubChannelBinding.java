/*
 * Gives typed access to the sixteen identified views of the activity_update_sub_channel layout: a
 * Toolbar, a NestedScrollView, two RecyclerViews, a ProgressBar and several image and text views.
 * It declares no variables, so there is no view model field or setter, and callers only read
 * views. Every inflate and bind overload resolves to ViewDataBinding with this layout id, using
 * DataBindingUtil's default component where none is passed. The concrete subclass locates the
 * views and passes them to the constructor, which assigns each public field once.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

public abstract class ActivityUpdateSubChannelBinding extends ViewDataBinding {
  /**
   * Typed as ConstraintLayout, so callers can use its constraint-specific API without a cast.
   */
  @NonNull
  public final ConstraintLayout audioContentConstrain;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * One of two separate lists; each RecyclerView needs its own adapter and layout manager before
   * it shows items.
   */
  @NonNull
  public final RecyclerView rvPodcastList;

  @NonNull
  public final RecyclerView rvUpdateChannelList;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final LinearLayout smallMedia;

  @NonNull
  public final ImageView smallPlay;

  /**
   * A ProgressBar kept apart from the layout's text and image views.
   */
  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final TextView smallTitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvContinuous;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUpdate;

  @NonNull
  public final AppCompatTextView tvUpdateSubChannelTitle;

  /**
   * Several parameters share a type (three ImageView, three TextView, three AppCompatTextView, two
   * RecyclerView), so argument order alone decides which field gets which view.
   */
  protected ActivityUpdateSubChannelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout audioContentConstrain, ImageView ivClose,
      NestedScrollView nestedScrollView, RecyclerView rvPodcastList,
      RecyclerView rvUpdateChannelList, ImageView smallClose, LinearLayout smallMedia,
      ImageView smallPlay, ProgressBar smallProgress, TextView smallTitle, Toolbar toolbar,
      TextView tvContinuous, TextView tvHint, AppCompatTextView tvTitle, AppCompatTextView tvUpdate,
      AppCompatTextView tvUpdateSubChannelTitle) {
    // The base class is set up first; the view fields are then assigned exactly once.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContentConstrain = audioContentConstrain;
    this.ivClose = ivClose;
    this.nestedScrollView = nestedScrollView;
    this.rvPodcastList = rvPodcastList;
    this.rvUpdateChannelList = rvUpdateChannelList;
    this.smallClose = smallClose;
    this.smallMedia = smallMedia;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
    this.toolbar = toolbar;
    this.tvContinuous = tvContinuous;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
    this.tvUpdateSubChannelTitle = tvUpdateSubChannelTitle;
  }

  @NonNull
  public static ActivityUpdateSubChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and honours root and attachToRoot as LayoutInflater does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateSubChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateSubChannelBinding>inflateInternal(inflater, R.layout.activity_update_sub_channel, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpdateSubChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateSubChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateSubChannelBinding>inflateInternal(inflater, R.layout.activity_update_sub_channel, null, false, component);
  }

  public static ActivityUpdateSubChannelBinding bind(@NonNull View view) {
    // Binds an already-inflated view of this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateSubChannelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view being the root of activity_update_sub_channel.
    return (ActivityUpdateSubChannelBinding)bind(component, view, R.layout.activity_update_sub_channel);
  }
}
