/*
 * Holds final references to the views of the activity_article_content layout and a slot for an
 * ArticleContentViewModel, so callers reach views as typed fields instead of looking them up by
 * id. The static inflate and bind methods are the entry points. Each overload without a component
 * argument fetches DataBindingUtil.getDefaultComponent() and forwards to the overload that takes
 * one. That overload hands the layout resource id to ViewDataBinding and casts the result to this
 * type. A concrete subclass locates the views, passes them to the constructor and implements
 * setViewModel, while getViewModel only reads what that subclass stored.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;

/**
 * Abstract with a protected constructor, so callers obtain instances through inflate or bind
 * rather than by construction.
 */
public abstract class ActivityArticleContentBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar articleContentActivityToolbar;

  @NonNull
  public final View articleContentLineView;

  @NonNull
  public final ViewPager articleContentPager;

  @NonNull
  public final ConstraintLayout audioContentConstrain;

  @NonNull
  public final CardView cvSubscribePaywall;

  @NonNull
  public final View dividerFreeCount;

  @NonNull
  public final View dividerSubscribePaywall;

  @NonNull
  public final ConstraintLayout frameGuide;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ConstraintLayout layoutAudioSmallPanel;

  @NonNull
  public final ConstraintLayout layoutFreeCount;

  @NonNull
  public final View layoutScrollPaywall;

  @NonNull
  public final ConstraintLayout layoutSubscribePaywall;

  @NonNull
  public final ConstraintLayout newArticleShareGuide;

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

  @Bindable
  protected ArticleContentViewModel mViewModel;

  /**
   * Receives the views already located by the subclass, in this exact parameter order. Several
   * parameters share a type (five ConstraintLayouts, four plain Views), so swapping two of them
   * would compile and wire the wrong view to a field.
   */
  protected ActivityArticleContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar articleContentActivityToolbar, View articleContentLineView,
      ViewPager articleContentPager, ConstraintLayout audioContentConstrain,
      CardView cvSubscribePaywall, View dividerFreeCount, View dividerSubscribePaywall,
      ConstraintLayout frameGuide, ImageView img, ConstraintLayout layoutAudioSmallPanel,
      ConstraintLayout layoutFreeCount, View layoutScrollPaywall,
      ConstraintLayout layoutSubscribePaywall, ConstraintLayout newArticleShareGuide,
      TextView readMore, ImageView smallClose, ImageView smallPlay, ProgressBar smallProgress,
      TextView smallTitle, TextView tvContinuous, TextView tvFreeCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleContentActivityToolbar = articleContentActivityToolbar;
    this.articleContentLineView = articleContentLineView;
    this.articleContentPager = articleContentPager;
    this.audioContentConstrain = audioContentConstrain;
    this.cvSubscribePaywall = cvSubscribePaywall;
    this.dividerFreeCount = dividerFreeCount;
    this.dividerSubscribePaywall = dividerSubscribePaywall;
    this.frameGuide = frameGuide;
    this.img = img;
    this.layoutAudioSmallPanel = layoutAudioSmallPanel;
    this.layoutFreeCount = layoutFreeCount;
    this.layoutScrollPaywall = layoutScrollPaywall;
    this.layoutSubscribePaywall = layoutSubscribePaywall;
    this.newArticleShareGuide = newArticleShareGuide;
    this.readMore = readMore;
    this.smallClose = smallClose;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
    this.tvContinuous = tvContinuous;
    this.tvFreeCount = tvFreeCount;
  }

  /**
   * The subclass stores the model and schedules a rebind; null is accepted and clears the stored
   * model.
   */
  public abstract void setViewModel(@Nullable ArticleContentViewModel viewModel);

  @Nullable
  public ArticleContentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the four-argument overload does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_article_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by resource id and returns the binding created for it; when attachToRoot
    // is true the inflated tree is added to root.
    return ViewDataBinding.<ActivityArticleContentBinding>inflateInternal(inflater, R.layout.activity_article_content, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned view tree is detached and gets no layout params
    // from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_article_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityArticleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityArticleContentBinding>inflateInternal(inflater, R.layout.activity_article_content, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static ActivityArticleContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityArticleContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to activity_article_content; the layout id tells
    // ViewDataBinding which binding to build for it.
    return (ActivityArticleContentBinding)bind(component, view, R.layout.activity_article_content);
  }
}
