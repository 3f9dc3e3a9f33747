/*
 * Gives typed access to the views of the full-screen image layout. These are a read-more button, a
 * GestureZoomImageView, a close image, an image caption, and two RelativeLayouts. It also holds an
 * ImageViewerViewModel variable. Instances come from inflate, which builds the tree from
 * R.layout.layout_image_viewer, or from bind, which wraps an existing root. Both routes fall back
 * to DataBindingUtil.getDefaultComponent(). The view fields are final and set once in the
 * constructor. mViewModel can change later through setViewModel, which a concrete subclass must
 * supply.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.GestureZoomImageView;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.ImageViewerViewModel;

/**
 * Binding for R.layout.layout_image_viewer, the full-screen image of ImageViewer.
 */
public abstract class LayoutImageViewerBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and never replaced.
   */
  @NonNull
  public final Button btnReadMore;

  /**
   * Typed as GestureZoomImageView rather than a plain ImageView, so that class's own methods can
   * be called on it.
   */
  @NonNull
  public final GestureZoomImageView image;

  @NonNull
  public final ImageView imageCloseWindow;

  @NonNull
  public final TextView imageText;

  /**
   * Both RelativeLayouts are exposed; relativeClose is a separate container from layoutImage.
   */
  @NonNull
  public final RelativeLayout layoutImage;

  @NonNull
  public final RelativeLayout relativeClose;

  @Bindable
  protected ImageViewerViewModel mViewModel;

  /**
   * Unlike the other views, mViewModel is not a parameter; it starts null.
   */
  protected LayoutImageViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnReadMore, GestureZoomImageView image, ImageView imageCloseWindow,
      TextView imageText, RelativeLayout layoutImage, RelativeLayout relativeClose) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReadMore = btnReadMore;
    this.image = image;
    this.imageCloseWindow = imageCloseWindow;
    this.imageText = imageText;
    this.layoutImage = layoutImage;
    this.relativeClose = relativeClose;
  }

  /**
   * Abstract, so every concrete binding must store the new value; a null argument is allowed by
   * the annotation.
   */
  public abstract void setViewModel(@Nullable ImageViewerViewModel viewModel);

  @Nullable
  public ImageViewerViewModel getViewModel() {
    // Returns whatever was last stored in mViewModel, or null if nothing was.
    return mViewModel;
  }

  @NonNull
  public static LayoutImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree is added to root or left detached.
    return ViewDataBinding.<LayoutImageViewerBinding>inflateInternal(inflater, R.layout.layout_image_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the tree is returned detached.
    return ViewDataBinding.<LayoutImageViewerBinding>inflateInternal(inflater, R.layout.layout_image_viewer, null, false, component);
  }

  public static LayoutImageViewerBinding bind(@NonNull View view) {
    // Uses the default component, like the non-deprecated inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutImageViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.layout_image_viewer inflation.
    return (LayoutImageViewerBinding)bind(component, view, R.layout.layout_image_viewer);
  }
}
