/*
 * Exposes the icon, container and text views of a sub channel chip from R.layout.item_sub_channel,
 * plus the static factories for it. inflate goes through ViewDataBinding.inflateInternal, and bind
 * wraps a view already inflated from that layout. Each overload without a component forwards
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for one sub channel chip of R.layout.item_sub_channel.
 */
public abstract class ItemSubChannelBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivSubChannelIcon;

  @NonNull
  public final ConstraintLayout layoutSubChannel;

  @NonNull
  public final AppCompatTextView tvSubChannel;

  /**
   * The views come from the subclass after mapping and are kept in final fields; layoutSubChannel
   * is a child container, not the root.
   */
  protected ItemSubChannelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivSubChannelIcon, ConstraintLayout layoutSubChannel,
      AppCompatTextView tvSubChannel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSubChannelIcon = ivSubChannelIcon;
    this.layoutSubChannel = layoutSubChannel;
    this.tvSubChannel = tvSubChannel;
  }

  /**
   * The chip is added to root only when attachToRoot is true; otherwise root still supplies its
   * layout params.
   */
  @NonNull
  public static ItemSubChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSubChannelBinding>inflateInternal(inflater, R.layout.item_sub_channel, root, attachToRoot, component);
  }

  /**
   * With a null parent, the chip comes back detached and its root element gets no parent layout
   * params.
   */
  @NonNull
  public static ItemSubChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSubChannelBinding>inflateInternal(inflater, R.layout.item_sub_channel, null, false, component);
  }

  /**
   * Uses the default component and casts what the library binds for this view and layout id.
   */
  public static ItemSubChannelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSubChannelBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_sub_channel inflation.
    return (ItemSubChannelBinding)bind(component, view, R.layout.item_sub_channel);
  }
}
