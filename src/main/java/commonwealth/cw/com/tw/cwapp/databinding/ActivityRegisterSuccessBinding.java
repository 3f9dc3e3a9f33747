/*
 * Holds typed references to the close icon, join text, purchase and purchase-later panels, price
 * text and the two policy links of the register-success layout, plus the bindable view model.
 * Instances are made through the static inflate and bind overloads, which pass the layout id to
 * ViewDataBinding. The subclass fills the seven view fields in the constructor and implements
 * setViewModel, while getViewModel here returns whatever was last set, including null.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.RegisterSuccessViewModel;

/**
 * Binding for R.layout.activity_register_success, with one variable, viewModel, of type
 * RegisterSuccessViewModel.
 */
public abstract class ActivityRegisterSuccessBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView joinCw;

  /**
   * A clickable panel; the subclass wires clicks on it, and on the close, purchase-later and both
   * policy views, to the view model.
   */
  @NonNull
  public final ConstraintLayout layoutPurchase;

  @NonNull
  public final ConstraintLayout layoutPurchaseLater;

  @NonNull
  public final TextView tvMembershipTerms;

  /**
   * Mapped by id only; no listener or value is bound to it.
   */
  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPrivacyPolicy;

  /**
   * Read at click time by the five click callbacks. It may be null.
   */
  @Bindable
  protected RegisterSuccessViewModel mViewModel;

  /**
   * _localFieldCount counts watched observable fields; the subclass passes 0, as none is watched.
   */
  protected ActivityRegisterSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close,
      TextView joinCw,
      ConstraintLayout layoutPurchase,
      ConstraintLayout layoutPurchaseLater,
      TextView tvMembershipTerms,
      TextView tvPrice,
      TextView tvPrivacyPolicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.joinCw = joinCw;
    this.layoutPurchase = layoutPurchase;
    this.layoutPurchaseLater = layoutPurchaseLater;
    this.tvMembershipTerms = tvMembershipTerms;
    this.tvPrice = tvPrice;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  /**
   * The implementation stores the model, sets dirty bit 0, notifies the viewModel property and
   * requests a rebind.
   */
  public abstract void setViewModel(@Nullable RegisterSuccessViewModel viewModel);

  @Nullable
  public RegisterSuccessViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument is passed through untouched; the non-deprecated overloads supply the
    // default one.
    return ViewDataBinding.<ActivityRegisterSuccessBinding>inflateInternal(inflater, R.layout.activity_register_success, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so no parent's layout params are applied.
    return ViewDataBinding.<ActivityRegisterSuccessBinding>inflateInternal(inflater, R.layout.activity_register_success, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_register_success layout.
   */
  @NonNull
  public static ActivityRegisterSuccessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterSuccessBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result for this layout id; a view inflated from another layout cannot serve here.
    return (ActivityRegisterSuccessBinding)bind(component, view, R.layout.activity_register_success);
  }
}
