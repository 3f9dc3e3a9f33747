/*
 * Gives typed access to the views of item_layout_hight_ligh_news: a large image, a channel label
 * with a dot image, a title, and two icon images. The static factories send this layout's id to
 * ViewDataBinding, which creates the concrete binding; that binding supplies the seven views to
 * the protected constructor, which stores them in final fields. The root view itself is exposed as
 * ivHighLightNewsLayout, a ConstraintLayout, so callers can reach the whole item through that
 * field.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public abstract class ItemLayoutHightLighNewsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivHighLightNewsLarge;

  @NonNull
  public final ConstraintLayout ivHighLightNewsLayout;

  @NonNull
  public final AppCompatImageView ivIconFavorite;

  @NonNull
  public final AppCompatImageView ivIconTts;

  @NonNull
  public final AppCompatTextView tvHighLightNewsChannel;

  /**
   * Declared as an ImageView even though the other tv-prefixed fields are text views.
   */
  @NonNull
  public final ImageView tvHighLightNewsChannelRedDot;

  @NonNull
  public final AppCompatTextView tvHighLightNewsTitle;

  /**
   * Takes the seven views in a fixed order that the concrete subclass must match exactly in its
   * super call.
   */
  protected ItemLayoutHightLighNewsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivHighLightNewsLarge,
      ConstraintLayout ivHighLightNewsLayout, AppCompatImageView ivIconFavorite,
      AppCompatImageView ivIconTts, AppCompatTextView tvHighLightNewsChannel,
      ImageView tvHighLightNewsChannelRedDot, AppCompatTextView tvHighLightNewsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivHighLightNewsLarge = ivHighLightNewsLarge;
    this.ivHighLightNewsLayout = ivHighLightNewsLayout;
    this.ivIconFavorite = ivIconFavorite;
    this.ivIconTts = ivIconTts;
    this.tvHighLightNewsChannel = tvHighLightNewsChannel;
    this.tvHighLightNewsChannelRedDot = tvHighLightNewsChannelRedDot;
    this.tvHighLightNewsTitle = tvHighLightNewsTitle;
  }

  @NonNull
  public static ItemLayoutHightLighNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutHightLighNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_layout_hight_ligh_news; with attachToRoot false the result still has to be
    // added to a parent by the caller, as a RecyclerView adapter does.
    return ViewDataBinding.<ItemLayoutHightLighNewsBinding>inflateInternal(inflater, R.layout.item_layout_hight_ligh_news, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLayoutHightLighNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with neither parent nor component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutHightLighNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root gets no parent layout parameters at inflation time.
    return ViewDataBinding.<ItemLayoutHightLighNewsBinding>inflateInternal(inflater, R.layout.item_layout_hight_ligh_news, null, false, component);
  }

  public static ItemLayoutHightLighNewsBinding bind(@NonNull View view) {
    // For a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLayoutHightLighNewsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view's layout resolves to this binding type.
    return (ItemLayoutHightLighNewsBinding)bind(component, view, R.layout.item_layout_hight_ligh_news);
  }
}
