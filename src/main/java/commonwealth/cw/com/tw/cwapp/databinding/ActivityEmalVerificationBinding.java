/*
 * Gives typed, final references to the twelve views of the activity_emal_verification layout, plus
 * a slot for an EmailVerificationViewModel. Callers get an instance from the static inflate or
 * bind factories, which pass the layout id to ViewDataBinding so that it builds the concrete
 * subclass. That subclass hands the views to the protected constructor and implements
 * setViewModel. The view fields are fixed once constructed, while the view model can be replaced
 * through the setter and read back with getViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.EmailVerificationViewModel;

public abstract class ActivityEmalVerificationBinding extends ViewDataBinding {
  /**
   * The two Guidelines draw nothing; holding them here only gives code access to the positions
   * other views are constrained against.
   */
  @NonNull
  public final Guideline boundaryEnd;

  @NonNull
  public final Guideline boundaryStart;

  @NonNull
  public final AppCompatImageView btBack;

  @NonNull
  public final AppCompatButton btVerification;

  @NonNull
  public final View divider;

  /**
   * The four EditText fields are separate views with no shared container in this class, so code
   * that reads, clears or moves focus through the input must handle each of edText1 to edText4.
   */
  @NonNull
  public final EditText edText1;

  @NonNull
  public final EditText edText2;

  @NonNull
  public final EditText edText3;

  @NonNull
  public final EditText edText4;

  /**
   * Kept as a field so screen code can show, hide or fill it; nothing in this class writes to it.
   */
  @NonNull
  public final AppCompatTextView tvVerificationError;

  @NonNull
  public final AppCompatTextView verificationContent;

  @NonNull
  public final AppCompatTextView verificationTitie;

  /**
   * Written by the concrete setViewModel and returned by getViewModel. It is null until a model is
   * set, and readers must handle that case.
   */
  @Bindable
  protected EmailVerificationViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable objects this binding watches. Each
   * view argument must be the widget with the matching id, or the public fields would point at the
   * wrong views.
   */
  protected ActivityEmalVerificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline boundaryEnd, Guideline boundaryStart, AppCompatImageView btBack,
      AppCompatButton btVerification, View divider, EditText edText1, EditText edText2,
      EditText edText3, EditText edText4, AppCompatTextView tvVerificationError,
      AppCompatTextView verificationContent, AppCompatTextView verificationTitie) {
    super(_bindingComponent, _root, _localFieldCount);
    this.boundaryEnd = boundaryEnd;
    this.boundaryStart = boundaryStart;
    this.btBack = btBack;
    this.btVerification = btVerification;
    this.divider = divider;
    this.edText1 = edText1;
    this.edText2 = edText2;
    this.edText3 = edText3;
    this.edText4 = edText4;
    this.tvVerificationError = tvVerificationError;
    this.verificationContent = verificationContent;
    this.verificationTitie = verificationTitie;
  }

  /**
   * Abstract so the concrete class can record the change in its dirty flags and schedule a rebind;
   * null detaches the model.
   */
  public abstract void setViewModel(@Nullable EmailVerificationViewModel viewModel);

  @Nullable
  public EmailVerificationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityEmalVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil. With attachToRoot true the
    // inflated tree is added to root; otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmalVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_emal_verification and returns the binding for its
    // root view, typed by the explicit type argument.
    return ViewDataBinding.<ActivityEmalVerificationBinding>inflateInternal(inflater, R.layout.activity_emal_verification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEmalVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root view gets no layout parameters from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmalVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEmalVerificationBinding>inflateInternal(inflater, R.layout.activity_emal_verification, null, false, component);
  }

  @NonNull
  public static ActivityEmalVerificationBinding bind(@NonNull View view) {
    // Binds a view that is already inflated. The view must be the root of this layout, because the
    // result is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEmalVerificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityEmalVerificationBinding)bind(component, view, R.layout.activity_emal_verification);
  }
}
