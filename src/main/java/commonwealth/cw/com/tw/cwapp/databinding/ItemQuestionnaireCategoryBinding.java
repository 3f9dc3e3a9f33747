/*
 * Exposes the category chip's container and its text view, plus the static factories for
 * R.layout.item_questionnaire_category. inflate goes through ViewDataBinding.inflateInternal, and
 * bind wraps a view that was already inflated from that layout. Each overload without a component
 * forwards DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for one category chip of R.layout.item_questionnaire_category. The root is the container
 * whose selected state shows the choice.
 */
public abstract class ItemQuestionnaireCategoryBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout layoutQuestionnaireCategory;

  @NonNull
  public final AppCompatTextView tvQuestionnaireCategory;

  /**
   * Subclasses pass the root view as layoutQuestionnaireCategory, so this field and getRoot()
   * refer to the same FrameLayout.
   */
  protected ItemQuestionnaireCategoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout layoutQuestionnaireCategory,
      AppCompatTextView tvQuestionnaireCategory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutQuestionnaireCategory = layoutQuestionnaireCategory;
    this.tvQuestionnaireCategory = tvQuestionnaireCategory;
  }

  /**
   * root supplies layout params for the chip's root element; the chip is added to root only when
   * attachToRoot is true.
   */
  @NonNull
  public static ItemQuestionnaireCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemQuestionnaireCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemQuestionnaireCategoryBinding>inflateInternal(inflater, R.layout.item_questionnaire_category, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the chip comes back detached and without parent layout params.
   */
  @NonNull
  public static ItemQuestionnaireCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemQuestionnaireCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemQuestionnaireCategoryBinding>inflateInternal(inflater, R.layout.item_questionnaire_category, null, false, component);
  }

  /**
   * Uses the default component and casts the library's binding for this view and layout id.
   */
  public static ItemQuestionnaireCategoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemQuestionnaireCategoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_questionnaire_category inflation.
    return (ItemQuestionnaireCategoryBinding)bind(component, view, R.layout.item_questionnaire_category);
  }
}
