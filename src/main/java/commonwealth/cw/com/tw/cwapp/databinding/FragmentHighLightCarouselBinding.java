/*
 * Gives callers a binding for the fragment_high_light_carousel layout. inflate builds the tree
 * from that layout, and bind attaches to one already built. Each overload without a component
 * forwards DataBindingUtil.getDefaultComponent() to the deprecated overload that takes one, which
 * calls into ViewDataBinding.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.fragment_high_light_carousel. No code reaches into the layout, so it holds
 * no view references and no variable.
 */
public abstract class FragmentHighLightCarouselBinding extends ViewDataBinding {
  protected FragmentHighLightCarouselBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // Only the observable field count goes up to ViewDataBinding; the concrete class passes 0.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentHighLightCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHighLightCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params; with true the tree is
    // added to root.
    return ViewDataBinding.<FragmentHighLightCarouselBinding>inflateInternal(inflater, R.layout.fragment_high_light_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHighLightCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHighLightCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the returned root has no parent until it is added to a
    // container.
    return ViewDataBinding.<FragmentHighLightCarouselBinding>inflateInternal(inflater, R.layout.fragment_high_light_carousel, null, false, component);
  }

  public static FragmentHighLightCarouselBinding bind(@NonNull View view) {
    // DataBindingUtil.getDefaultComponent() returns null unless a default component has been set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHighLightCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.fragment_high_light_carousel inflation.
    return (FragmentHighLightCarouselBinding)bind(component, view, R.layout.fragment_high_light_carousel);
  }
}
