/*
 * Gives typed access to the three views of one item_tts_questionnaire_selector row: two image
 * views and a text view. Callers get an instance in one of two ways. They can inflate the layout
 * through one of the four inflate overloads, or wrap an already inflated root with bind. Each path
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_tts_questionnaire_selector, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The view fields are final and set once by the
 * constructor, so they point at the same views for the life of the binding.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for one episode row of R.layout.item_tts_questionnaire_selector.
 */
public abstract class ItemTtsQuestionnaireSelectorBinding extends ViewDataBinding {
  /**
   * Filled by ItemTtsQuestionnaireSelectorBindingImpl from slot 1 of its bindings array.
   */
  @NonNull
  public final AppCompatImageView ivQuestionnaireArticleSelector;

  /**
   * Filled from slot 3, not slot 2, because slots follow the order of sViewsWithIds in the
   * subclass, not the field order here.
   */
  @NonNull
  public final AppCompatImageView ivQuestionnaireArticleSelectorCheck;

  /**
   * Filled from slot 2.
   */
  @NonNull
  public final AppCompatTextView tvQuestionnaireArticleSelector;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0.
   */
  protected ItemTtsQuestionnaireSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivQuestionnaireArticleSelector,
      AppCompatImageView ivQuestionnaireArticleSelectorCheck,
      AppCompatTextView tvQuestionnaireArticleSelector) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivQuestionnaireArticleSelector = ivQuestionnaireArticleSelector;
    this.ivQuestionnaireArticleSelectorCheck = ivQuestionnaireArticleSelectorCheck;
    this.tvQuestionnaireArticleSelector = tvQuestionnaireArticleSelector;
  }

  @NonNull
  public static ItemTtsQuestionnaireSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTtsQuestionnaireSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the returned root view is not
    // added to it.
    return ViewDataBinding.<ItemTtsQuestionnaireSelectorBinding>inflateInternal(inflater, R.layout.item_tts_questionnaire_selector, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTtsQuestionnaireSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTtsQuestionnaireSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With null as the parent, the root's layout params are not resolved against any parent.
    return ViewDataBinding.<ItemTtsQuestionnaireSelectorBinding>inflateInternal(inflater, R.layout.item_tts_questionnaire_selector, null, false, component);
  }

  public static ItemTtsQuestionnaireSelectorBinding bind(@NonNull View view) {
    // Routes to the deprecated overload with the default component, the same way the short inflate
    // overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemTtsQuestionnaireSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_tts_questionnaire_selector inflation.
    return (ItemTtsQuestionnaireSelectorBinding)bind(component, view, R.layout.item_tts_questionnaire_selector);
  }
}
