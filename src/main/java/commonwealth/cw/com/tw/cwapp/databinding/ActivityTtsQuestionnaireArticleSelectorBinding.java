/*
 * Gives typed access to the activity_tts_questionnaire_article_selector layout: a close icon, the
 * article list and a slot for a TtsQuestionnaireArticleSelectorViewModel. Every inflate and bind
 * overload ends in ViewDataBinding with this layout's resource id, and the overloads that take no
 * component pass DataBindingUtil's default one. A concrete subclass resolves the two views for the
 * protected constructor and implements setViewModel, while getViewModel reads the protected field
 * directly.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.tts.TtsQuestionnaireArticleSelectorViewModel;

/**
 * Binding for R.layout.activity_tts_questionnaire_article_selector, with one variable,
 * viewModel, of type TtsQuestionnaireArticleSelectorViewModel.
 */
public abstract class ActivityTtsQuestionnaireArticleSelectorBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so the reference stays the same for the binding's
   * lifetime.
   */
  @NonNull
  public final ImageView ivClose;

  /**
   * Only the view is handed out; its adapter and layout manager must be set by whoever holds the
   * binding.
   */
  @NonNull
  public final RecyclerView rvQuestionnaireArticleSelector;

  /**
   * Stored only; no expression reads it.
   */
  @Bindable
  protected TtsQuestionnaireArticleSelectorViewModel mViewModel;

  /**
   * The views arrive already resolved by the subclass; _localFieldCount is the number of observed
   * fields and goes unchanged to ViewDataBinding.
   */
  protected ActivityTtsQuestionnaireArticleSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose,
      RecyclerView rvQuestionnaireArticleSelector) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rvQuestionnaireArticleSelector = rvQuestionnaireArticleSelector;
  }

  /**
   * Callers set the view model here rather than on the field, so that the subclass's
   * implementation runs.
   */
  public abstract void setViewModel(@Nullable TtsQuestionnaireArticleSelectorViewModel viewModel);

  @Nullable
  public TtsQuestionnaireArticleSelectorViewModel getViewModel() {
    // Null until setViewModel has stored a value.
    return mViewModel;
  }

  @NonNull
  public static ActivityTtsQuestionnaireArticleSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, a non-null root only supplies layout params, as with
    // LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsQuestionnaireArticleSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTtsQuestionnaireArticleSelectorBinding>inflateInternal(inflater, R.layout.activity_tts_questionnaire_article_selector, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTtsQuestionnaireArticleSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsQuestionnaireArticleSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is not attached anywhere.
    return ViewDataBinding.<ActivityTtsQuestionnaireArticleSelectorBinding>inflateInternal(inflater, R.layout.activity_tts_questionnaire_article_selector, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_tts_questionnaire_article_selector layout.
   */
  @NonNull
  public static ActivityTtsQuestionnaireArticleSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTtsQuestionnaireArticleSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTtsQuestionnaireArticleSelectorBinding)bind(component, view, R.layout.activity_tts_questionnaire_article_selector);
  }
}
