/*
 * Gives typed access to the questionnaire screen's submit button, message edit text, back icon,
 * error-warning row and progress overlay, plus a bindable ServiceQuestionnaireViewModel. The
 * static inflate and bind overloads all end in ViewDataBinding with this layout id, which yields
 * the concrete subclass. The constructor stores the five views once, and getViewModel returns
 * whatever the subclass's setViewModel last stored.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.member.ServiceQuestionnaireViewModel;

/**
 * Binding for R.layout.activity_service_questionnaire, with one variable, viewModel, of type
 * ServiceQuestionnaireViewModel.
 */
public abstract class ActivityServiceQuestionnaireBinding extends ViewDataBinding {
  @NonNull
  public final Button btQuestionnaireSubmit;

  @NonNull
  public final AppCompatEditText edQuestionnaireMessage;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutErrorWarning;

  @NonNull
  public final FrameLayout layoutProgress;

  /**
   * Stored only; the activity observes the loading flag itself.
   */
  @Bindable
  protected ServiceQuestionnaireViewModel mViewModel;

  /**
   * Parameters come in field order; _localFieldCount tells the base class how many observable
   * fields it may watch.
   */
  protected ActivityServiceQuestionnaireBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btQuestionnaireSubmit,
      AppCompatEditText edQuestionnaireMessage,
      ImageView ivBack,
      LinearLayout layoutErrorWarning,
      FrameLayout layoutProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btQuestionnaireSubmit = btQuestionnaireSubmit;
    this.edQuestionnaireMessage = edQuestionnaireMessage;
    this.ivBack = ivBack;
    this.layoutErrorWarning = layoutErrorWarning;
    this.layoutProgress = layoutProgress;
  }

  /**
   * Declared abstract; the concrete binding decides how a new model is stored and applied.
   */
  public abstract void setViewModel(@Nullable ServiceQuestionnaireViewModel viewModel);

  @Nullable
  public ServiceQuestionnaireViewModel getViewModel() {
    // Null until setViewModel stores a model.
    return mViewModel;
  }

  @NonNull
  public static ActivityServiceQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null, so callers that never install one still get a
    // binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityServiceQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params; when attachToRoot is true, the inflated view is also added to
    // root.
    return ViewDataBinding.<ActivityServiceQuestionnaireBinding>inflateInternal(inflater, R.layout.activity_service_questionnaire, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityServiceQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the root view, for example through
    // setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityServiceQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityServiceQuestionnaireBinding>inflateInternal(inflater, R.layout.activity_service_questionnaire, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_service_questionnaire layout.
   */
  @NonNull
  public static ActivityServiceQuestionnaireBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityServiceQuestionnaireBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from this layout.
    return (ActivityServiceQuestionnaireBinding)bind(component, view, R.layout.activity_service_questionnaire);
  }
}
