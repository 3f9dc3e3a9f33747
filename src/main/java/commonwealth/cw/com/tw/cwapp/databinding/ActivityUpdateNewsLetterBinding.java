/*
 * Gives typed access to the ten identified views of the activity_update_news_letter layout, among
 * them a Toolbar, a RecyclerView, a ProgressBar and two FrameLayouts, plus one view model
 * variable. The overloads without a component fetch DataBindingUtil's default one and delegate to
 * the deprecated forms, which pass this layout id to ViewDataBinding. The concrete subclass
 * locates the views and passes them to the constructor, after which the public fields never
 * change.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.member.UpdateNewsLettersViewModel;

public abstract class ActivityUpdateNewsLetterBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final FrameLayout layoutSkip;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvSubNewsLettersGuide;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvSkip;

  @NonNull
  public final AppCompatTextView tvSubNewsLettersTitle;

  /**
   * Null until setViewModel runs on the concrete subclass; getViewModel returns it unchanged.
   */
  @Bindable
  protected UpdateNewsLettersViewModel mViewModel;

  /**
   * Two FrameLayout and two AppCompatTextView parameters share a type, so swapped arguments
   * compile and silently mismatch fields.
   */
  protected ActivityUpdateNewsLetterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btConfirm, View divider, ImageView ivBack,
      FrameLayout layoutProgress, FrameLayout layoutSkip, ProgressBar progressBar,
      RecyclerView rvSubNewsLettersGuide, Toolbar toolbar, AppCompatTextView tvSkip,
      AppCompatTextView tvSubNewsLettersTitle) {
    // The base is initialised before the view fields, which are assigned only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.btConfirm = btConfirm;
    this.divider = divider;
    this.ivBack = ivBack;
    this.layoutProgress = layoutProgress;
    this.layoutSkip = layoutSkip;
    this.progressBar = progressBar;
    this.rvSubNewsLettersGuide = rvSubNewsLettersGuide;
    this.toolbar = toolbar;
    this.tvSkip = tvSkip;
    this.tvSubNewsLettersTitle = tvSubNewsLettersTitle;
  }

  /**
   * Abstract, so the subclass controls what storing the model does.
   */
  public abstract void setViewModel(@Nullable UpdateNewsLettersViewModel viewModel);

  @Nullable
  public UpdateNewsLettersViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityUpdateNewsLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateNewsLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same rules for root and attachToRoot as LayoutInflater: only when attachToRoot is true is
    // the result added to root.
    return ViewDataBinding.<ActivityUpdateNewsLetterBinding>inflateInternal(inflater, R.layout.activity_update_news_letter, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUpdateNewsLetterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateNewsLetterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach; the caller must add getRoot() to a hierarchy.
    return ViewDataBinding.<ActivityUpdateNewsLetterBinding>inflateInternal(inflater, R.layout.activity_update_news_letter, null, false, component);
  }

  public static ActivityUpdateNewsLetterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUpdateNewsLetterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects the view to be the root of activity_update_news_letter, since the cast relies on
    // that layout id.
    return (ActivityUpdateNewsLetterBinding)bind(component, view, R.layout.activity_update_news_letter);
  }
}
