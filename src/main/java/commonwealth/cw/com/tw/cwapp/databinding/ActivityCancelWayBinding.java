/*
 * Exposes the cancel-way screen's toolbar and skip button as typed fields and keeps its one
 * bindable variable, viewModel. Static factories inflate or attach activity_cancel_way and return
 * the concrete binding; the overloads without a component pass DataBindingUtil's default. The
 * subclass fills the fields from its slots and implements setViewModel, which drives both the
 * texts and the click routing.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.CancelWayViewModel;

/**
 * Binding for R.layout.activity_cancel_way, with one variable, viewModel, of type
 * CancelWayViewModel.
 */
public abstract class ActivityCancelWayBinding extends ViewDataBinding {
  /**
   * The subclass routes clicks on this button to the view model.
   */
  @NonNull
  public final Button cancelWaySkip;

  /**
   * The subclass sets a click listener on the whole toolbar view, not only on a navigation icon.
   */
  @NonNull
  public final Toolbar cancelWayToolbar;

  /**
   * Null until setViewModel is called. The texts then show its cancelWayContent fields.
   */
  @Bindable
  protected CancelWayViewModel mViewModel;

  /**
   * Keeps the two views passed in, in argument order; the subclass passes zero watched observable
   * fields.
   */
  protected ActivityCancelWayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelWaySkip,
      Toolbar cancelWayToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelWaySkip = cancelWaySkip;
    this.cancelWayToolbar = cancelWayToolbar;
  }

  /**
   * The subclass stores the model, flags it dirty and schedules a rebind that refreshes the six
   * texts.
   */
  public abstract void setViewModel(@Nullable CancelWayViewModel viewModel);

  @Nullable
  public CancelWayViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with the default component; attachToRoot has LayoutInflater's meaning.
   */
  @NonNull
  public static ActivityCancelWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCancelWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCancelWayBinding>inflateInternal(inflater, R.layout.activity_cancel_way, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCancelWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, leaving the root detached for the caller to add.
   */
  @Deprecated
  @NonNull
  public static ActivityCancelWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCancelWayBinding>inflateInternal(inflater, R.layout.activity_cancel_way, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_cancel_way layout.
   */
  @NonNull
  public static ActivityCancelWayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCancelWayBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCancelWayBinding)bind(component, view, R.layout.activity_cancel_way);
  }
}
