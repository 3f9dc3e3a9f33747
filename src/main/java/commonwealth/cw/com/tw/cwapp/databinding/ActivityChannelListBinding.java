/*
 * Gives the channel list screen typed access to its back button, title, article list and mini
 * player views, and offers static factories that inflate or attach activity_channel_list. The
 * layout has no variables, so there is no setter or getter. Nothing is bound from data, so the
 * views change only when code sets them directly. The constructor stores the views the subclass
 * hands over, in argument order.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.activity_channel_list: the title bar, the article list and the mini
 * player. The layout declares no variables.
 */
public abstract class ActivityChannelListBinding extends ViewDataBinding {
  /**
   * The back arrow; this binding sets no listener on it.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvChannelList;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final LinearLayout smallMedia;

  @NonNull
  public final ImageView smallPlay;

  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final TextView smallTitle;

  @NonNull
  public final TextView tvContinuous;

  @NonNull
  public final TextView tvTitle;

  /**
   * The argument order must match the casts in the subclass constructor, which passes zero watched
   * observable fields.
   */
  protected ActivityChannelListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack,
      RecyclerView rvChannelList,
      ImageView smallClose,
      LinearLayout smallMedia,
      ImageView smallPlay,
      ProgressBar smallProgress,
      TextView smallTitle,
      TextView tvContinuous,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.rvChannelList = rvChannelList;
    this.smallClose = smallClose;
    this.smallMedia = smallMedia;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
    this.tvContinuous = tvContinuous;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates with the default component; attachToRoot has LayoutInflater's meaning.
   */
  @NonNull
  public static ActivityChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form; both routes reach ViewDataBinding.inflateInternal with the
   * activity_channel_list layout id.
   */
  @Deprecated
  @NonNull
  public static ActivityChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChannelListBinding>inflateInternal(inflater, R.layout.activity_channel_list, root, attachToRoot, component);
  }

  /**
   * Parentless form: the root comes back detached, for the caller to attach or set as content.
   */
  @NonNull
  public static ActivityChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChannelListBinding>inflateInternal(inflater, R.layout.activity_channel_list, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_channel_list layout.
   */
  @NonNull
  public static ActivityChannelListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view tree, keyed by the activity_channel_list layout id, and casts the
   * result to this type.
   */
  @Deprecated
  @NonNull
  public static ActivityChannelListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityChannelListBinding)bind(component, view, R.layout.activity_channel_list);
  }
}
