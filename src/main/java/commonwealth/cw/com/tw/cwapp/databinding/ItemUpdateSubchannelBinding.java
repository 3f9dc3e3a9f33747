/*
 * Gives typed access to the two views of one item_update_subchannel group: a title text view and a
 * RecyclerView. Instances come from the inflate overloads, which build a fresh view tree, or from
 * bind, which wraps a root that already exists. Each path ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with R.layout.item_update_subchannel. The overloads without a component
 * fall back to DataBindingUtil.getDefaultComponent().
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for one channel group of R.layout.item_update_subchannel.
 */
public abstract class ItemUpdateSubchannelBinding extends ViewDataBinding {
  /**
   * Filled by ItemUpdateSubchannelBindingImpl from slot 2; the RecyclerView gets no adapter here.
   */
  @NonNull
  public final RecyclerView rvUpdateSubChannel;

  /**
   * Filled from slot 1.
   */
  @NonNull
  public final AppCompatTextView tvUpdateSubChannelTitle;

  /**
   * The subclass passes 0 for _localFieldCount because it observes no fields.
   */
  protected ItemUpdateSubchannelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvUpdateSubChannel, AppCompatTextView tvUpdateSubChannelTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvUpdateSubChannel = rvUpdateSubChannel;
    this.tvUpdateSubChannelTitle = tvUpdateSubChannelTitle;
  }

  @NonNull
  public static ItemUpdateSubchannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUpdateSubchannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false leaves it detached and uses root
    // only for layout params.
    return ViewDataBinding.<ItemUpdateSubchannelBinding>inflateInternal(inflater, R.layout.item_update_subchannel, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUpdateSubchannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemUpdateSubchannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the returned tree is detached and its root layout params are not resolved.
    return ViewDataBinding.<ItemUpdateSubchannelBinding>inflateInternal(inflater, R.layout.item_update_subchannel, null, false, component);
  }

  public static ItemUpdateSubchannelBinding bind(@NonNull View view) {
    // Uses the default component, the same as the three-argument inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUpdateSubchannelBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_update_subchannel inflation.
    return (ItemUpdateSubchannelBinding)bind(component, view, R.layout.item_update_subchannel);
  }
}
