/*
 * Types the activity_welcomegif layout for data binding: it exposes no views, only a
 * WelcomeGiftViewModel slot. Every inflate and bind overload goes through ViewDataBinding with
 * this layout's resource id, filling in DataBindingUtil's default component where none is passed.
 * A concrete subclass implements setViewModel, and getViewModel returns whatever the field last
 * held.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.WelcomeGiftViewModel;

/**
 * Binding for R.layout.activity_welcomegif, with one variable, viewModel, of type
 * WelcomeGiftViewModel. WelcomeGifActivity finds the pager and its indicator by id.
 */
public abstract class ActivityWelcomegifBinding extends ViewDataBinding {
  /**
   * Stored only; no expression reads it.
   */
  @Bindable
  protected WelcomeGiftViewModel mViewModel;

  /**
   * Passes on only the observed-field count, since there are no view fields to assign.
   */
  protected ActivityWelcomegifBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Callers set the view model here so that the subclass's implementation runs.
   */
  public abstract void setViewModel(@Nullable WelcomeGiftViewModel viewModel);

  @Nullable
  public WelcomeGiftViewModel getViewModel() {
    // Null until setViewModel stores a value.
    return mViewModel;
  }

  @NonNull
  public static ActivityWelcomegifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomegifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params, as with LayoutInflater.
    return ViewDataBinding.<ActivityWelcomegifBinding>inflateInternal(inflater, R.layout.activity_welcomegif, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWelcomegifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomegifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is not attached.
    return ViewDataBinding.<ActivityWelcomegifBinding>inflateInternal(inflater, R.layout.activity_welcomegif, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_welcomegif layout.
   */
  @NonNull
  public static ActivityWelcomegifBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWelcomegifBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from this layout.
    return (ActivityWelcomegifBinding)bind(component, view, R.layout.activity_welcomegif);
  }
}
