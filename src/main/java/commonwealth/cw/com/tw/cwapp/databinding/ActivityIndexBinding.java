/*
 * Holds direct references to the views of the activity_index layout, so callers read fields
 * instead of searching the hierarchy. The static inflate overloads build a new hierarchy from
 * R.layout.activity_index, and bind wraps a hierarchy that already exists. Both paths go through
 * ViewDataBinding and return the concrete subclass, which fills these fields through the protected
 * constructor. Overloads without a component argument look up DataBindingUtil's default component
 * and forward to the deprecated variants that take one.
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
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Abstract because only the subclass knows how the views were located. The fields are final and
 * set once in the constructor, so they stay the same for the life of the binding.
 */
public abstract class ActivityIndexBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout audioContentConstrain;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final View bottomNavigationDivider;

  @NonNull
  public final FrameLayout bottomNavigationFrame;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CardView cvSubscribe;

  @NonNull
  public final View dividerSubscribePaywall;

  /**
   * The subclass fills this from slot 0 of its bindings array, the root of the inflated hierarchy,
   * so this DrawerLayout is the outermost view of the layout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView headLogo;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layoutAudioSmallPanel;

  @NonNull
  public final View layoutDigestSheet;

  @NonNull
  public final NavigationView layoutDrawerLeft;

  @NonNull
  public final View layoutScrollPaywall;

  @NonNull
  public final ConstraintLayout layoutSubscribePaywall;

  @NonNull
  public final FrameLayout layoutToolbar;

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
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvContinuous;

  @NonNull
  public final TextView tvRedDot;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * The subclass passes views in exactly this parameter order. Several neighbours share a type,
   * such as headLogo, img and ivSearch, which are all ImageViews. Reordering them here without
   * changing the caller still compiles, but it stores views under the wrong fields.
   * _localFieldCount is the number of observable fields the binding watches, and the subclass
   * passes 0.
   */
  protected ActivityIndexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout audioContentConstrain, BottomNavigationView bottomNavigation,
      View bottomNavigationDivider, FrameLayout bottomNavigationFrame, ConstraintLayout container,
      CardView cvSubscribe, View dividerSubscribePaywall, DrawerLayout drawerLayout,
      FrameLayout fragmentContainer, ImageView headLogo, ImageView img, ImageView ivSearch,
      ConstraintLayout layoutAudioSmallPanel, View layoutDigestSheet,
      NavigationView layoutDrawerLeft, View layoutScrollPaywall,
      ConstraintLayout layoutSubscribePaywall, FrameLayout layoutToolbar, TextView readMore,
      ImageView smallClose, ImageView smallPlay, ProgressBar smallProgress, TextView smallTitle,
      Toolbar toolbar, TextView tvContinuous, TextView tvRedDot, View view1, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContentConstrain = audioContentConstrain;
    this.bottomNavigation = bottomNavigation;
    this.bottomNavigationDivider = bottomNavigationDivider;
    this.bottomNavigationFrame = bottomNavigationFrame;
    this.container = container;
    this.cvSubscribe = cvSubscribe;
    this.dividerSubscribePaywall = dividerSubscribePaywall;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.headLogo = headLogo;
    this.img = img;
    this.ivSearch = ivSearch;
    this.layoutAudioSmallPanel = layoutAudioSmallPanel;
    this.layoutDigestSheet = layoutDigestSheet;
    this.layoutDrawerLeft = layoutDrawerLeft;
    this.layoutScrollPaywall = layoutScrollPaywall;
    this.layoutSubscribePaywall = layoutSubscribePaywall;
    this.layoutToolbar = layoutToolbar;
    this.readMore = readMore;
    this.smallClose = smallClose;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
    this.toolbar = toolbar;
    this.tvContinuous = tvContinuous;
    this.tvRedDot = tvRedDot;
    this.view1 = view1;
    this.view2 = view2;
  }

  /**
   * Inflates a fresh activity_index hierarchy. When attachToRoot is true, the new views are added
   * to root. Otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal both inflates R.layout.activity_index and creates the binding for it, so the
    // returned object already holds every view.
    return ViewDataBinding.<ActivityIndexBinding>inflateInternal(inflater, R.layout.activity_index, root, attachToRoot, component);
  }

  /**
   * With no parent, the views get no layout params from a container and are not attached. The
   * caller adds getRoot() itself.
   */
  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityIndexBinding>inflateInternal(inflater, R.layout.activity_index, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_index instead of creating new views.
   */
  @NonNull
  public static ActivityIndexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityIndexBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding looked up for R.layout.activity_index, and the cast
    // narrows it to this type.
    return (ActivityIndexBinding)bind(component, view, R.layout.activity_index);
  }
}
