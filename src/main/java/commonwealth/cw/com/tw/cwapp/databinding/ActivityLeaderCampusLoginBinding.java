/*
 * Exposes the WebView and toolbar of the activity_leader_campus_login layout as final fields.
 * Static inflate and bind factories create or wrap that layout and return the concrete subclass.
 * Overloads without a component forward to the deprecated ones, using DataBindingUtil's default
 * component.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public abstract class ActivityLeaderCampusLoginBinding extends ViewDataBinding {
  @NonNull
  public final WebView leaderCampusLoginWebview;

  /**
   * This is the platform android.widget.Toolbar imported above, not the AppCompat one, so code
   * using this field must work with the framework type.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * The subclass passes the WebView from its slot 2 and the toolbar from slot 1 in this order.
   * Swapping the parameters would break those casts.
   */
  protected ActivityLeaderCampusLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WebView leaderCampusLoginWebview, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leaderCampusLoginWebview = leaderCampusLoginWebview;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityLeaderCampusLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only lends layout parameters and the views stay detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLeaderCampusLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLeaderCampusLoginBinding>inflateInternal(inflater, R.layout.activity_leader_campus_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLeaderCampusLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLeaderCampusLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the views are neither attached nor given layout
    // params from a container.
    return ViewDataBinding.<ActivityLeaderCampusLoginBinding>inflateInternal(inflater, R.layout.activity_leader_campus_login, null, false, component);
  }

  @NonNull
  public static ActivityLeaderCampusLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLeaderCampusLoginBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind resolves the binding for R.layout.activity_leader_campus_login, and the cast
    // narrows it to this type.
    return (ActivityLeaderCampusLoginBinding)bind(component, view, R.layout.activity_leader_campus_login);
  }
}
