/*
 * Exposes the icon, container and text views of a sub channel chip from
 * R.layout.item_sub_channel_2, plus the static ways to obtain the binding. The inflate overloads
 * go through ViewDataBinding.inflateInternal. The bind overloads wrap a view that was already
 * inflated from that layout. Each overload without a component forwards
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
 * Binding for one sub channel chip of R.layout.item_sub_channel_2.
 */
public abstract class ItemSubChannel2Binding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivSubChannelIcon;

  @NonNull
  public final ConstraintLayout layoutSubChannel;

  @NonNull
  public final AppCompatTextView tvSubChannel;

  /**
   * Only subclasses call it, handing in views found in the inflated tree; layoutSubChannel is one
   * of those views, not the root.
   */
  protected ItemSubChannel2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivSubChannelIcon, ConstraintLayout layoutSubChannel,
      AppCompatTextView tvSubChannel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSubChannelIcon = ivSubChannelIcon;
    this.layoutSubChannel = layoutSubChannel;
    this.tvSubChannel = tvSubChannel;
  }

  /**
   * root provides layout params for the chip's root element; the chip is attached to root only
   * when attachToRoot is true.
   */
  @NonNull
  public static ItemSubChannel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubChannel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSubChannel2Binding>inflateInternal(inflater, R.layout.item_sub_channel_2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the chip is unattached and its root element gets no parent layout
   * params.
   */
  @NonNull
  public static ItemSubChannel2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubChannel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSubChannel2Binding>inflateInternal(inflater, R.layout.item_sub_channel_2, null, false, component);
  }

  /**
   * Uses the default component and casts the library's binding for this view and layout id.
   */
  public static ItemSubChannel2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSubChannel2Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_sub_channel_2 inflation.
    return (ItemSubChannel2Binding)bind(component, view, R.layout.item_sub_channel_2);
  }
}
