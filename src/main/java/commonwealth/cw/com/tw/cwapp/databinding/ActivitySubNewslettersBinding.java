/*
 * Holds typed references to four views of the activity_sub_newsletters layout and a viewModel
 * slot, with static factories that inflate the layout or bind an existing view tree. Each inflate
 * path reaches inflateInternal with this layout id, and the overloads without a component use
 * DataBindingUtil's default component. A concrete subclass passes the views to the constructor and
 * implements setViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersViewModel;

/**
 * Binding for R.layout.activity_sub_newsletters, with one variable, viewModel, of type
 * SubNewslettersViewModel.
 */
public abstract class ActivitySubNewslettersBinding extends ViewDataBinding {
  /**
   * Like the other view fields, this is set once by the constructor and never reassigned.
   */
  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final FrameLayout layoutSkip;

  /**
   * The RecyclerView that the screen's list is shown in.
   */
  @NonNull
  public final RecyclerView rvSubNewsLettersGuide;

  /**
   * Stored only; no expression reads it.
   */
  @Bindable
  protected SubNewslettersViewModel mViewModel;

  protected ActivitySubNewslettersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btConfirm,
      FrameLayout layoutProgress,
      FrameLayout layoutSkip,
      RecyclerView rvSubNewsLettersGuide) {
    // The superclass must receive the root and the observed-field count before the view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btConfirm = btConfirm;
    this.layoutProgress = layoutProgress;
    this.layoutSkip = layoutSkip;
    this.rvSubNewsLettersGuide = rvSubNewsLettersGuide;
  }

  /**
   * The subclass implements this by storing the value in mViewModel.
   */
  public abstract void setViewModel(@Nullable SubNewslettersViewModel viewModel);

  @Nullable
  public SubNewslettersViewModel getViewModel() {
    // Returns null until a view model has been set.
    return mViewModel;
  }

  @NonNull
  public static ActivitySubNewslettersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which is null unless one has been configured.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubNewslettersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new layout is added to root; when false, root only provides
    // layout parameters.
    return ViewDataBinding.<ActivitySubNewslettersBinding>inflateInternal(inflater, R.layout.activity_sub_newsletters, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubNewslettersBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload with no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubNewslettersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached root view that has no parent layout parameters.
    return ViewDataBinding.<ActivitySubNewslettersBinding>inflateInternal(inflater, R.layout.activity_sub_newsletters, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_sub_newsletters layout.
   */
  @NonNull
  public static ActivitySubNewslettersBinding bind(@NonNull View view) {
    // Wraps views that are already inflated instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubNewslettersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view tree coming from this layout.
    return (ActivitySubNewslettersBinding)bind(component, view, R.layout.activity_sub_newsletters);
  }
}
