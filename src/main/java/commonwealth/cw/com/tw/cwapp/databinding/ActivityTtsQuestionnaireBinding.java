/*
 * Gives typed access to the identified views of the activity_tts_questionnaire layout and holds
 * one view model variable. Every static inflate and bind overload ends in ViewDataBinding with
 * that single layout id. The returned object is the concrete subclass registered for the layout,
 * and that subclass finds the views and passes them to the constructor. Callers inflate or bind
 * first, then pass a model to setViewModel and read views through the public final fields, which
 * are assigned once and never replaced.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.tts.TtsQuestionnaireViewModel;

public abstract class ActivityTtsQuestionnaireBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView btQuestionnaireArticleSelector;

  @NonNull
  public final Button btQuestionnaireSubmit;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatEditText edQuestionnaireMessage;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivQuestionnaireArticleSelector;

  @NonNull
  public final LinearLayout layoutErrorWarning;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final ConstraintLayout layoutQuestionnaireArticleSelector;

  @NonNull
  public final FrameLayout layoutQuestionnaireMessage;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvQuestionnaireCategory;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvQuestionnaireArticleSelector;

  @NonNull
  public final AppCompatTextView tvQuestionnaireTitle;

  /**
   * Stays null until the concrete subclass stores a model in setViewModel; it is protected so that
   * subclass can write it.
   */
  @Bindable
  protected TtsQuestionnaireViewModel mViewModel;

  /**
   * Views arrive in this fixed order, and two AppCompatImageView and two AppCompatTextView
   * parameters share a type, so passing those arguments in swapped order still compiles and puts a
   * view into the wrong field without any cast failing.
   */
  protected ActivityTtsQuestionnaireBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView btQuestionnaireArticleSelector,
      Button btQuestionnaireSubmit, View divider, AppCompatEditText edQuestionnaireMessage,
      ImageView ivBack, AppCompatImageView ivQuestionnaireArticleSelector,
      LinearLayout layoutErrorWarning, FrameLayout layoutProgress,
      ConstraintLayout layoutQuestionnaireArticleSelector, FrameLayout layoutQuestionnaireMessage,
      NestedScrollView nestedScrollView, RecyclerView rvQuestionnaireCategory, Toolbar toolbar,
      AppCompatTextView tvQuestionnaireArticleSelector, AppCompatTextView tvQuestionnaireTitle) {
    // The base class is set up before any view field is assigned; _localFieldCount tells it how
    // many observable fields it will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btQuestionnaireArticleSelector = btQuestionnaireArticleSelector;
    this.btQuestionnaireSubmit = btQuestionnaireSubmit;
    this.divider = divider;
    this.edQuestionnaireMessage = edQuestionnaireMessage;
    this.ivBack = ivBack;
    this.ivQuestionnaireArticleSelector = ivQuestionnaireArticleSelector;
    this.layoutErrorWarning = layoutErrorWarning;
    this.layoutProgress = layoutProgress;
    this.layoutQuestionnaireArticleSelector = layoutQuestionnaireArticleSelector;
    this.layoutQuestionnaireMessage = layoutQuestionnaireMessage;
    this.nestedScrollView = nestedScrollView;
    this.rvQuestionnaireCategory = rvQuestionnaireCategory;
    this.toolbar = toolbar;
    this.tvQuestionnaireArticleSelector = tvQuestionnaireArticleSelector;
    this.tvQuestionnaireTitle = tvQuestionnaireTitle;
  }

  /**
   * Abstract, so each concrete subclass decides whether storing the model also schedules a rebind.
   */
  public abstract void setViewModel(@Nullable TtsQuestionnaireViewModel viewModel);

  @Nullable
  public TtsQuestionnaireViewModel getViewModel() {
    // Returns null when no model has been set.
    return mViewModel;
  }

  @NonNull
  public static ActivityTtsQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with whatever default component DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTtsQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters for the inflated root view.
    return ViewDataBinding.<ActivityTtsQuestionnaireBinding>inflateInternal(inflater, R.layout.activity_tts_questionnaire, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTtsQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_* attributes on the layout's root are not resolved against
    // one, and the caller must attach getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTtsQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTtsQuestionnaireBinding>inflateInternal(inflater, R.layout.activity_tts_questionnaire, null, false, component);
  }

  public static ActivityTtsQuestionnaireBinding bind(@NonNull View view) {
    // Binds views that are already inflated instead of inflating new ones, again using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTtsQuestionnaireBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the layout id passed here resolving to a binding of this type, so the
    // view should be the root of activity_tts_questionnaire.
    return (ActivityTtsQuestionnaireBinding)bind(component, view, R.layout.activity_tts_questionnaire);
  }
}
