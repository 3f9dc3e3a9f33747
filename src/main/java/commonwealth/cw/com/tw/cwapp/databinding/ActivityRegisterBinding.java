/*
 * Exposes the login button, two texts, the service-terms check box and the privacy error text of
 * the register layout as typed fields. Instances come only from the static inflate and bind
 * methods, which all hand the layout id to ViewDataBinding so the concrete subclass can map the
 * view tree. The constructor then stores the five views, which stay fixed for the binding's life.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.activity_register. Only the views RegisterActivity reaches through the
 * binding are fields; the form fields are looked up by id. The layout declares no variables.
 */
public abstract class ActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final TextView lineLoginBtn;

  @NonNull
  public final TextView registerText2;

  @NonNull
  public final TextView registerText3;

  @NonNull
  public final CheckBox serviceTextCheck;

  /**
   * Stored as passed; the subclass reads it from slot 5 of the mapped array.
   */
  @NonNull
  public final TextView tvPrivcyError;

  /**
   * Parameters come in field order, not slot order, so the subclass passes slot 2 first for
   * lineLoginBtn and slot 1 second for registerText2.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lineLoginBtn,
      TextView registerText2,
      TextView registerText3,
      CheckBox serviceTextCheck,
      TextView tvPrivcyError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lineLoginBtn = lineLoginBtn;
    this.registerText2 = registerText2;
    this.registerText3 = registerText3;
    this.serviceTextCheck = serviceTextCheck;
    this.tvPrivcyError = tvPrivcyError;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given, its layout params shape the inflated root; attachToRoot decides whether
    // the new view is also added to it.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_register layout.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View view) {
    // Uses the default component, which may be null, then casts whatever ViewDataBinding.bind
    // returns for this layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
