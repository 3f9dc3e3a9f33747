/*
 * Binding base for activity_member_infor. It exposes the layout's text views, back button,
 * containers and divider views as final fields, and holds a MemberInfoViewModel variable set
 * through the abstract setViewModel. Static inflate overloads create the hierarchy from
 * R.layout.activity_member_infor, and bind wraps an existing one. Overloads without a component
 * forward to the deprecated variants with DataBindingUtil's default component. A concrete subclass
 * supplies the views through the protected constructor and implements setViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.MemberInfoViewModel;

/**
 * Abstract because view lookup and storing the variable happen in the subclass. The view fields
 * never change after construction.
 */
public abstract class ActivityMemberInforBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountNumber;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RelativeLayout bar;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView logOut;

  @NonNull
  public final TextView memberCentre;

  @NonNull
  public final RelativeLayout memberInfor;

  @NonNull
  public final TextView memberLevel;

  @NonNull
  public final LinearLayout memberLinear1;

  @NonNull
  public final TextView memberStatus;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final TextView subLeadercampusAccount;

  @NonNull
  public final TextView subLeadercampusTitle;

  @NonNull
  public final TextView subNumber;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @Bindable
  protected MemberInfoViewModel mViewModel;

  /**
   * Each argument goes into the field of the same name, so the subclass must pass views in this
   * order. For example, bar and memberInfor are both RelativeLayouts: swapping them compiles, but
   * it puts each view in the other's field. The same holds for the many neighbouring TextViews.
   */
  protected ActivityMemberInforBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountNumber, TextView accountTitle, ImageView backBtn, RelativeLayout bar,
      TextView email, TextView emailTitle, TextView logOut, TextView memberCentre,
      RelativeLayout memberInfor, TextView memberLevel, LinearLayout memberLinear1,
      TextView memberStatus, TextView name, TextView nameTitle, TextView subLeadercampusAccount,
      TextView subLeadercampusTitle, TextView subNumber, TextView subTitle, View view1, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountNumber = accountNumber;
    this.accountTitle = accountTitle;
    this.backBtn = backBtn;
    this.bar = bar;
    this.email = email;
    this.emailTitle = emailTitle;
    this.logOut = logOut;
    this.memberCentre = memberCentre;
    this.memberInfor = memberInfor;
    this.memberLevel = memberLevel;
    this.memberLinear1 = memberLinear1;
    this.memberStatus = memberStatus;
    this.name = name;
    this.nameTitle = nameTitle;
    this.subLeadercampusAccount = subLeadercampusAccount;
    this.subLeadercampusTitle = subLeadercampusTitle;
    this.subNumber = subNumber;
    this.subTitle = subTitle;
    this.view1 = view1;
    this.view2 = view2;
  }

  public abstract void setViewModel(@Nullable MemberInfoViewModel viewModel);

  @Nullable
  public MemberInfoViewModel getViewModel() {
    // Returns whatever setViewModel last stored, or null before the first call.
    return mViewModel;
  }

  @NonNull
  public static ActivityMemberInforBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only lends layout parameters and the new views stay
    // detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberInforBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMemberInforBinding>inflateInternal(inflater, R.layout.activity_member_infor, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMemberInforBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberInforBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the views are neither attached nor given layout
    // params from a container.
    return ViewDataBinding.<ActivityMemberInforBinding>inflateInternal(inflater, R.layout.activity_member_infor, null, false, component);
  }

  @NonNull
  public static ActivityMemberInforBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMemberInforBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for R.layout.activity_member_infor, and the cast narrows
    // it to this type.
    return (ActivityMemberInforBinding)bind(component, view, R.layout.activity_member_infor);
  }
}
