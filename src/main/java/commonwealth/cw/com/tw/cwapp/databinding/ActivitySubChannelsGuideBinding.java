/*
 * Declares the typed view references and the viewModel slot for the activity_sub_channels_guide
 * layout, along with static factories that inflate or bind that layout. Each inflate overload ends
 * in inflateInternal with this layout id. The overloads without a component argument pass
 * DataBindingUtil's default component. A concrete subclass supplies the views through the
 * constructor and implements setViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsGuideViewModel;

/**
 * Binding for R.layout.activity_sub_channels_guide, with one variable, viewModel, of type
 * SubChannelsGuideViewModel.
 */
public abstract class ActivitySubChannelsGuideBinding extends ViewDataBinding {
  /**
   * Each view field is assigned exactly once in the constructor, from views the subclass pulled
   * out of the inflated layout.
   */
  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final LinearLayout layoutMoreOption;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final FrameLayout layoutSkip;

  @NonNull
  public final RecyclerView rvSubChannelsGuide;

  /**
   * Stored only; no expression reads it.
   */
  @Bindable
  protected SubChannelsGuideViewModel mViewModel;

  protected ActivitySubChannelsGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btConfirm,
      LinearLayout layoutMoreOption,
      FrameLayout layoutProgress,
      FrameLayout layoutSkip,
      RecyclerView rvSubChannelsGuide) {
    // The superclass records the root and the count of observed fields before the view fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btConfirm = btConfirm;
    this.layoutMoreOption = layoutMoreOption;
    this.layoutProgress = layoutProgress;
    this.layoutSkip = layoutSkip;
    this.rvSubChannelsGuide = rvSubChannelsGuide;
  }

  /**
   * Implemented by the concrete subclass, which keeps the value in mViewModel.
   */
  public abstract void setViewModel(@Nullable SubChannelsGuideViewModel viewModel);

  @Nullable
  public SubChannelsGuideViewModel getViewModel() {
    // Null until setViewModel is called, and null again after it is called with null.
    return mViewModel;
  }

  @NonNull
  public static ActivitySubChannelsGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubChannelsGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // left detached; with true it is added to root.
    return ViewDataBinding.<ActivitySubChannelsGuideBinding>inflateInternal(inflater, R.layout.activity_sub_channels_guide, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubChannelsGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, so it ends in the same inflateInternal call with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubChannelsGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root view comes back detached and without parent
    // layout parameters.
    return ViewDataBinding.<ActivitySubChannelsGuideBinding>inflateInternal(inflater, R.layout.activity_sub_channels_guide, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_sub_channels_guide layout.
   */
  @NonNull
  public static ActivitySubChannelsGuideBinding bind(@NonNull View view) {
    // Binds views that are already inflated instead of creating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubChannelsGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's layout yields this binding type.
    return (ActivitySubChannelsGuideBinding)bind(component, view, R.layout.activity_sub_channels_guide);
  }
}
