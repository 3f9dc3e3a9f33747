/*
 * Declares the views and view-model slot for the push-hint layout, plus static factories that
 * inflate or bind R.layout.activity_push_hint through ViewDataBinding. The concrete subclass
 * supplies the views found in the inflated tree and implements setViewModel; callers get an
 * instance from inflate or bind.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.PushHintViewModel;

public abstract class ActivityPushHintBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final Button openPush;

  @NonNull
  public final TextView startBtn;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Null until setViewModel runs; the subclass reads it whenever a click arrives.
   */
  @Bindable
  protected PushHintViewModel mViewModel;

  /**
   * Views arrive in this fixed order from the subclass's bindings array and are stored once; the
   * fields are final.
   */
  protected ActivityPushHintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView, Button openPush, TextView startBtn,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.openPush = openPush;
    this.startBtn = startBtn;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable PushHintViewModel viewModel);

  @Nullable
  public PushHintViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityPushHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so any root or attachToRoot combination always produces this
    // binding type.
    return ViewDataBinding.<ActivityPushHintBinding>inflateInternal(inflater, R.layout.activity_push_hint, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPushHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPushHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view tree; the caller must add
    // binding.getRoot() to a container itself.
    return ViewDataBinding.<ActivityPushHintBinding>inflateInternal(inflater, R.layout.activity_push_hint, null, false, component);
  }

  public static ActivityPushHintBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPushHintBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result, so the view passed in must come from this same layout.
    return (ActivityPushHintBinding)bind(component, view, R.layout.activity_push_hint);
  }
}
