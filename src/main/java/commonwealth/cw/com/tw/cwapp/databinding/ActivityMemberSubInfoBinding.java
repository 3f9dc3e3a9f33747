/*
 * Declares the typed view fields and the view-model slot for the subscription-info layout, plus
 * static factories that inflate or bind R.layout.activity_member_sub_info through ViewDataBinding.
 * The concrete subclass calls the protected constructor with the views it has located and
 * implements setViewModel. Callers get an instance from inflate or bind, and never construct one
 * directly.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.MemberSubInfoViewModel;

public abstract class ActivityMemberSubInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final TextView cancelSub;

  @NonNull
  public final TextView subAutoRenewStatus;

  @NonNull
  public final TextView subAutoRenewType;

  @NonNull
  public final TextView subCallService;

  @NonNull
  public final TextView subContext;

  @NonNull
  public final TextView subFrom;

  @NonNull
  public final TextView subInformation;

  @NonNull
  public final TextView subInformationExpiryTime;

  @NonNull
  public final TextView subQuestion;

  @NonNull
  public final TextView subType;

  @NonNull
  public final View view1;

  /**
   * Holds the bound view model. The subclass's setViewModel writes it and getViewModel reads it;
   * it stays null until a model is set.
   */
  @Bindable
  protected MemberSubInfoViewModel mViewModel;

  /**
   * The parameter order has to match the order the subclass passes its cast bindings-array
   * entries, because each argument is stored in the field of the same name.
   */
  protected ActivityMemberSubInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, RelativeLayout bar, TextView cancelSub, TextView subAutoRenewStatus,
      TextView subAutoRenewType, TextView subCallService, TextView subContext, TextView subFrom,
      TextView subInformation, TextView subInformationExpiryTime, TextView subQuestion,
      TextView subType, View view1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.bar = bar;
    this.cancelSub = cancelSub;
    this.subAutoRenewStatus = subAutoRenewStatus;
    this.subAutoRenewType = subAutoRenewType;
    this.subCallService = subCallService;
    this.subContext = subContext;
    this.subFrom = subFrom;
    this.subInformation = subInformation;
    this.subInformationExpiryTime = subInformationExpiryTime;
    this.subQuestion = subQuestion;
    this.subType = subType;
    this.view1 = view1;
  }

  /**
   * Implemented by the subclass, which also marks the binding dirty and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable MemberSubInfoViewModel viewModel);

  @Nullable
  public MemberSubInfoViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMemberSubInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless the app has installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMemberSubInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. With a root but attachToRoot
    // false, root only supplies layout parameters.
    return ViewDataBinding.<ActivityMemberSubInfoBinding>inflateInternal(inflater, R.layout.activity_member_sub_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMemberSubInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMemberSubInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the layout parameters declared on the layout's root element are not
    // applied until the view is added to a parent.
    return ViewDataBinding.<ActivityMemberSubInfoBinding>inflateInternal(inflater, R.layout.activity_member_sub_info, null, false, component);
  }

  public static ActivityMemberSubInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMemberSubInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view already inflated from this layout, and casts the
    // result to this type.
    return (ActivityMemberSubInfoBinding)bind(component, view, R.layout.activity_member_sub_info);
  }
}
