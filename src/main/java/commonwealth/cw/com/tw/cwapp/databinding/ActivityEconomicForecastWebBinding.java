/*
 * Gives typed access to the toolbar and web view of the economic forecast layout, either by
 * inflating that layout or by attaching to a root view already inflated from it. Every inflate and
 * bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same
 * layout id, so the concrete subclass builds the instance. The two view fields are filled once, in
 * the constructor, and never change.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.activity_economic_forecast_web, a toolbar over a web view. The layout
 * declares no variables.
 */
public abstract class ActivityEconomicForecastWebBinding extends ViewDataBinding {
  /**
   * Set once from the constructor argument; the subclass takes it from slot 1 of the mapped view
   * array.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  /**
   * _localFieldCount is how many observable fields the binding watches; the subclass passes 0.
   */
  protected ActivityEconomicForecastWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityEconomicForecastWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the app-wide default component, which may be null when none was set, before
    // delegating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEconomicForecastWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEconomicForecastWebBinding>inflateInternal(inflater, R.layout.activity_economic_forecast_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEconomicForecastWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEconomicForecastWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEconomicForecastWebBinding>inflateInternal(inflater, R.layout.activity_economic_forecast_web, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_economic_forecast_web layout.
   */
  @NonNull
  public static ActivityEconomicForecastWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityEconomicForecastWebBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEconomicForecastWebBinding)bind(component, view, R.layout.activity_economic_forecast_web);
  }
}
