/*
 * Declares typed handles for the cancel-sub result screen: its toolbar, title, content text, six
 * check boxes and two buttons. It also holds a slot for a CancelSubResultViewModel. The static
 * inflate and bind entry points all reach a ViewDataBinding helper given
 * R.layout.activity_cancel_sub_result. ActivityCancelSubResultBindingImpl supplies the views
 * through the protected constructor and implements setViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.CancelSubResultViewModel;

public abstract class ActivityCancelSubResultBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cancelSubCheck1;

  @NonNull
  public final CheckBox cancelSubCheck2;

  @NonNull
  public final CheckBox cancelSubCheck3;

  @NonNull
  public final CheckBox cancelSubCheck4;

  @NonNull
  public final CheckBox cancelSubCheck5;

  @NonNull
  public final CheckBox cancelSubCheck6;

  @NonNull
  public final TextView cancelSubContent;

  /**
   * Receives slot 1 from the subclass, which gives it the listener with source id 1.
   */
  @NonNull
  public final Button cancelSubNo;

  @NonNull
  public final TextView cancelSubTitle;

  @NonNull
  public final Toolbar cancelSubToolbar;

  /**
   * Receives slot 2 from the subclass, which gives it the listener with source id 2.
   */
  @NonNull
  public final Button cancelSubYes;

  /**
   * Read by the subclass each time a button is clicked; it is null until setViewModel runs.
   */
  @Bindable
  protected CancelSubResultViewModel mViewModel;

  /**
   * Views arrive by position, so the parameter order must match the casts in
   * ActivityCancelSubResultBindingImpl.
   */
  protected ActivityCancelSubResultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox cancelSubCheck1, CheckBox cancelSubCheck2,
      CheckBox cancelSubCheck3, CheckBox cancelSubCheck4, CheckBox cancelSubCheck5,
      CheckBox cancelSubCheck6, TextView cancelSubContent, Button cancelSubNo,
      TextView cancelSubTitle, Toolbar cancelSubToolbar, Button cancelSubYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelSubCheck1 = cancelSubCheck1;
    this.cancelSubCheck2 = cancelSubCheck2;
    this.cancelSubCheck3 = cancelSubCheck3;
    this.cancelSubCheck4 = cancelSubCheck4;
    this.cancelSubCheck5 = cancelSubCheck5;
    this.cancelSubCheck6 = cancelSubCheck6;
    this.cancelSubContent = cancelSubContent;
    this.cancelSubNo = cancelSubNo;
    this.cancelSubTitle = cancelSubTitle;
    this.cancelSubToolbar = cancelSubToolbar;
    this.cancelSubYes = cancelSubYes;
  }

  /**
   * Implemented by the subclass; null is accepted and makes later clicks no-ops.
   */
  public abstract void setViewModel(@Nullable CancelSubResultViewModel viewModel);

  @Nullable
  public CancelSubResultViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityCancelSubResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true the new views are added to root,
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCancelSubResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base helper inflates this layout id and builds its matching binding.
    return ViewDataBinding.<ActivityCancelSubResultBinding>inflateInternal(inflater, R.layout.activity_cancel_sub_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCancelSubResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must place the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCancelSubResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCancelSubResultBinding>inflateInternal(inflater, R.layout.activity_cancel_sub_result, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout rather than inflating a new one.
   */
  public static ActivityCancelSubResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCancelSubResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind uses the layout id to build the matching binding, which is then cast to this
    // type.
    return (ActivityCancelSubResultBinding)bind(component, view, R.layout.activity_cancel_sub_result);
  }
}
