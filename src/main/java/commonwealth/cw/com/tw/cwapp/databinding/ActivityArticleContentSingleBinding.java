/*
 * Holds final references to the views of the activity_article_content_single layout. Unlike
 * ActivityArticleContentBinding, it has no view model variable and no pager. The static inflate
 * and bind overloads without a component argument fetch DataBindingUtil.getDefaultComponent() and
 * forward to the overloads that take one. Those pass the layout resource id to ViewDataBinding and
 * cast the result to this type. A concrete subclass locates the views and passes them to the
 * protected constructor.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Abstract with a protected constructor, so callers obtain instances through inflate or bind.
 */
public abstract class ActivityArticleContentSingleBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final FrameLayout articleContentSingleContainer;

  @NonNull
  public final Toolbar articleContentSingleToolbar;

  @NonNull
  public final View articleLineView;

  @NonNull
  public final ConstraintLayout audioContentConstrain;

  @NonNull
  public final CardView cvSubscribePaywall;

  @NonNull
  public final View dividerFreeCount;

  @NonNull
  public final View dividerSubscribePaywall;

  @NonNull
  public final ConstraintLayout layoutAudioSmallPanel;

  @NonNull
  public final ConstraintLayout layoutFreeCount;

  @NonNull
  public final View layoutScrollPaywall;

  @NonNull
  public final ConstraintLayout layoutSubscribePaywall;

  @NonNull
  public final TextView readMore;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final ImageView smallPlay;

  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final TextView smallTitle;

  @NonNull
  public final TextView tvContinuous;

  @NonNull
  public final TextView tvFreeCount;

  /**
   * Takes views already located by the subclass, in this exact order. Several parameters share a
   * type (four ConstraintLayouts, four TextViews), so the compiler cannot catch two of them being
   * swapped.
   */
  protected ActivityArticleContentSingleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView appCompatTextView,
      FrameLayout articleContentSingleContainer, Toolbar articleContentSingleToolbar,
      View articleLineView, ConstraintLayout audioContentConstrain, CardView cvSubscribePaywall,
      View dividerFreeCount, View dividerSubscribePaywall, ConstraintLayout layoutAudioSmallPanel,
      ConstraintLayout layoutFreeCount, View layoutScrollPaywall,
      ConstraintLayout layoutSubscribePaywall, TextView readMore, ImageView smallClose,
      ImageView smallPlay, ProgressBar smallProgress, TextView smallTitle, TextView tvContinuous,
      TextView tvFreeCount) {
    // The subclass passes 0 here, so the base class observes no fields for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatTextView = appCompatTextView;
    this.articleContentSingleContainer = articleContentSingleContainer;
    this.articleContentSingleToolbar = articleContentSingleToolbar;
    this.articleLineView = articleLineView;
    this.audioContentConstrain = audioContentConstrain;
    this.cvSubscribePaywall = cvSubscribePaywall;
    this.dividerFreeCount = dividerFreeCount;
    this.dividerSubscribePaywall = dividerSubscribePaywall;
    this.layoutAudioSmallPanel = layoutAudioSmallPanel;
    this.layoutFreeCount = layoutFreeCount;
    this.layoutScrollPaywall = layoutScrollPaywall;
    this.layoutSubscribePaywall = layoutSubscribePaywall;
    this.readMore = readMore;
    this.smallClose = smallClose;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
    this.tvContinuous = tvContinuous;
    this.tvFreeCount = tvFreeCount;
  }

  @NonNull
  public static ActivityArticleContentSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_article_content_single, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityArticleContentSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by resource id; when attachToRoot is true the new tree is added to root.
    return ViewDataBinding.<ActivityArticleContentSingleBinding>inflateInternal(inflater, R.layout.activity_article_content_single, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityArticleContentSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned view tree is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_article_content_single, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityArticleContentSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<ActivityArticleContentSingleBinding>inflateInternal(inflater, R.layout.activity_article_content_single, null, false, component);
  }

  public static ActivityArticleContentSingleBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityArticleContentSingleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view belongs to activity_article_content_single.
    return (ActivityArticleContentSingleBinding)bind(component, view, R.layout.activity_article_content_single);
  }
}
