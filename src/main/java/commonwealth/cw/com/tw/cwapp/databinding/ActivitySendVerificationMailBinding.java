/*
 * Wraps the verification-mail layout: two buttons, a second content text and the bindable
 * SendVerificationMailViewModel. Callers get an instance only through the static inflate or bind
 * methods, which route the layout id through ViewDataBinding. The constructor stores the three
 * views once, and setViewModel is left to the concrete subclass, which shows the model's e-mail
 * text and routes the buttons' clicks to it.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.SendVerificationMailViewModel;

/**
 * Binding for R.layout.activity_send_verification_mail, with one variable, viewModel, of type
 * SendVerificationMailViewModel.
 */
public abstract class ActivitySendVerificationMailBinding extends ViewDataBinding {
  /**
   * Set from slot 3 of the mapped array in the subclass, although it is declared first.
   */
  @NonNull
  public final AppCompatButton btVerificationLater;

  /**
   * Set from slot 2; both buttons are found by tag, not by id.
   */
  @NonNull
  public final AppCompatButton btVerificationNow;

  /**
   * The only view of this layout found by id, in slot 4; it receives no bound value.
   */
  @NonNull
  public final TextView sendVerificationMailContent2;

  /**
   * Its userEmailContent is shown; its onClick takes the two button clicks.
   */
  @Bindable
  protected SendVerificationMailViewModel mViewModel;

  /**
   * The subclass passes 0 for _localFieldCount, since no observable field is watched.
   */
  protected ActivitySendVerificationMailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btVerificationLater,
      AppCompatButton btVerificationNow,
      TextView sendVerificationMailContent2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btVerificationLater = btVerificationLater;
    this.btVerificationNow = btVerificationNow;
    this.sendVerificationMailContent2 = sendVerificationMailContent2;
  }

  public abstract void setViewModel(@Nullable SendVerificationMailViewModel viewModel);

  @Nullable
  public SendVerificationMailViewModel getViewModel() {
    // Returns null before setViewModel is called, or after null is set.
    return mViewModel;
  }

  @NonNull
  public static ActivitySendVerificationMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySendVerificationMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing a root with attachToRoot false still lets the root's layout params apply to the
    // inflated view.
    return ViewDataBinding.<ActivitySendVerificationMailBinding>inflateInternal(inflater, R.layout.activity_send_verification_mail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySendVerificationMailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySendVerificationMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySendVerificationMailBinding>inflateInternal(inflater, R.layout.activity_send_verification_mail, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_send_verification_mail layout.
   */
  @NonNull
  public static ActivitySendVerificationMailBinding bind(@NonNull View view) {
    // Relies on the default component, which may be null if none was installed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySendVerificationMailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySendVerificationMailBinding)bind(component, view, R.layout.activity_send_verification_mail);
  }
}
