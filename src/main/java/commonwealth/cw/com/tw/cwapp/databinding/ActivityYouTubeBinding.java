/*
 * Gives typed access to the YouTubePlayerView and toolbar of the activity_you_tube layout. The
 * inflate overloads inflate this layout and bind it, and the bind overloads attach to a view that
 * is already inflated. Both pass DataBindingUtil's default component when the caller gives none. A
 * concrete subclass resolves the two views for the protected constructor.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.activity_you_tube: a toolbar and the YouTube player view. The layout
 * declares no variables.
 */
public abstract class ActivityYouTubeBinding extends ViewDataBinding {
  /**
   * The binding only holds the player view; initializing it and tying it to a lifecycle are left
   * to the caller.
   */
  @NonNull
  public final YouTubePlayerView player;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the player before the toolbar, the reverse of their slot numbers in the subclass's id
   * table.
   */
  protected ActivityYouTubeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      YouTubePlayerView player,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.player = player;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityYouTubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityYouTubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params.
    return ViewDataBinding.<ActivityYouTubeBinding>inflateInternal(inflater, R.layout.activity_you_tube, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityYouTubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityYouTubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is not attached.
    return ViewDataBinding.<ActivityYouTubeBinding>inflateInternal(inflater, R.layout.activity_you_tube, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_you_tube layout.
   */
  @NonNull
  public static ActivityYouTubeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityYouTubeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from this layout.
    return (ActivityYouTubeBinding)bind(component, view, R.layout.activity_you_tube);
  }
}
