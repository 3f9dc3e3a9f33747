/*
 * Gives typed access to the views of item_layout_member_podcast: a cover image, an audio image,
 * and text views for album, content, date, a dot, and duration. The static factories pass this
 * layout's id into ViewDataBinding, which creates the concrete binding and fills the seven final
 * fields through the protected constructor. The root view is not one of these fields; the root()
 * accessor inherited from ViewDataBinding returns it.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

public abstract class ItemLayoutMemberPodcastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivMemberPodcast;

  @NonNull
  public final ImageView ivMemberPodcastAudio;

  @NonNull
  public final TextView tvMemberPodcastAlbum;

  @NonNull
  public final TextView tvMemberPodcastContent;

  @NonNull
  public final TextView tvMemberPodcastDate;

  @NonNull
  public final TextView tvMemberPodcastDot;

  @NonNull
  public final TextView tvMemberPodcastDuration;

  /**
   * The seven views must arrive in this parameter order, which the concrete subclass follows in
   * its super call.
   */
  protected ItemLayoutMemberPodcastBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivMemberPodcast, ImageView ivMemberPodcastAudio,
      TextView tvMemberPodcastAlbum, TextView tvMemberPodcastContent, TextView tvMemberPodcastDate,
      TextView tvMemberPodcastDot, TextView tvMemberPodcastDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMemberPodcast = ivMemberPodcast;
    this.ivMemberPodcastAudio = ivMemberPodcastAudio;
    this.tvMemberPodcastAlbum = tvMemberPodcastAlbum;
    this.tvMemberPodcastContent = tvMemberPodcastContent;
    this.tvMemberPodcastDate = tvMemberPodcastDate;
    this.tvMemberPodcastDot = tvMemberPodcastDot;
    this.tvMemberPodcastDuration = tvMemberPodcastDuration;
  }

  @NonNull
  public static ItemLayoutMemberPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutMemberPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_layout_member_podcast; passing the parent with attachToRoot false gives the
    // item correct layout parameters without adding it.
    return ViewDataBinding.<ItemLayoutMemberPodcastBinding>inflateInternal(inflater, R.layout.item_layout_member_podcast, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLayoutMemberPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutMemberPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached root, because the parent is null and attachToRoot is false.
    return ViewDataBinding.<ItemLayoutMemberPodcastBinding>inflateInternal(inflater, R.layout.item_layout_member_podcast, null, false, component);
  }

  public static ItemLayoutMemberPodcastBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLayoutMemberPodcastBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolved by layout id, so view should be the root of item_layout_member_podcast.
    return (ItemLayoutMemberPodcastBinding)bind(component, view, R.layout.item_layout_member_podcast);
  }
}
