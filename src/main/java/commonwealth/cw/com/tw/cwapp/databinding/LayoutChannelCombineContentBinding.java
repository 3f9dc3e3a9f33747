/*
 * Gives typed access to the 18 child views of one channel row. These are the channel name, three
 * article groups, and a final "more" LinearLayout. Each of the three article groups has a
 * LinearLayout, a title, a date, a tts play image and a favorite image. Only the first group has a
 * picture view. Instances come from inflate, which builds the tree from
 * R.layout.layout_channel_combine_content, or from bind, which wraps an existing root. Both routes
 * fall back to DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for one channel row of R.layout.layout_channel_combine_content: up to three article slots
 * and the "more" button.
 */
public abstract class LayoutChannelCombineContentBinding extends ViewDataBinding {
  /**
   * Date of the first group, from slot 5; channelListDate2 and channelListDate3 come from slots 10
   * and 15.
   */
  @NonNull
  public final TextView channelListDate;

  @NonNull
  public final TextView channelListDate2;

  @NonNull
  public final TextView channelListDate3;

  /**
   * Favorite image of the first group, from slot 7; the second and third come from slots 12 and
   * 17.
   */
  @NonNull
  public final ImageView channelListFavorite;

  @NonNull
  public final ImageView channelListFavorite2;

  @NonNull
  public final ImageView channelListFavorite3;

  /**
   * From slot 3. The layout has only this one picture, so groups 2 and 3 have no image to set.
   */
  @NonNull
  public final ImageView channelListPicture;

  /**
   * Titles come from slots 4, 9 and 14 for groups 1, 2 and 3.
   */
  @NonNull
  public final TextView channelListTitle;

  @NonNull
  public final TextView channelListTitle2;

  @NonNull
  public final TextView channelListTitle3;

  /**
   * Container of the first group, from slot 2. The second and third containers are slots 8 and 13.
   */
  @NonNull
  public final LinearLayout layoutChannelListCombine;

  @NonNull
  public final LinearLayout layoutChannelListCombine2;

  @NonNull
  public final LinearLayout layoutChannelListCombine3;

  /**
   * From slot 18, the last mapped slot.
   */
  @NonNull
  public final LinearLayout layoutChannelListCombineMore;

  /**
   * The tts play images come from slots 6, 11 and 16.
   */
  @NonNull
  public final ImageView ttsPlay;

  @NonNull
  public final ImageView ttsPlay2;

  @NonNull
  public final ImageView ttsPlay3;

  /**
   * From slot 1, though it is the last constructor argument.
   */
  @NonNull
  public final TextView tvChannelName;

  /**
   * The 18 view arguments follow alphabetical field order, not slot order; the subclass supplies 0
   * for _localFieldCount.
   */
  protected LayoutChannelCombineContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView channelListDate, TextView channelListDate2,
      TextView channelListDate3, ImageView channelListFavorite, ImageView channelListFavorite2,
      ImageView channelListFavorite3, ImageView channelListPicture, TextView channelListTitle,
      TextView channelListTitle2, TextView channelListTitle3, LinearLayout layoutChannelListCombine,
      LinearLayout layoutChannelListCombine2, LinearLayout layoutChannelListCombine3,
      LinearLayout layoutChannelListCombineMore, ImageView ttsPlay, ImageView ttsPlay2,
      ImageView ttsPlay3, TextView tvChannelName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelListDate = channelListDate;
    this.channelListDate2 = channelListDate2;
    this.channelListDate3 = channelListDate3;
    this.channelListFavorite = channelListFavorite;
    this.channelListFavorite2 = channelListFavorite2;
    this.channelListFavorite3 = channelListFavorite3;
    this.channelListPicture = channelListPicture;
    this.channelListTitle = channelListTitle;
    this.channelListTitle2 = channelListTitle2;
    this.channelListTitle3 = channelListTitle3;
    this.layoutChannelListCombine = layoutChannelListCombine;
    this.layoutChannelListCombine2 = layoutChannelListCombine2;
    this.layoutChannelListCombine3 = layoutChannelListCombine3;
    this.layoutChannelListCombineMore = layoutChannelListCombineMore;
    this.ttsPlay = ttsPlay;
    this.ttsPlay2 = ttsPlay2;
    this.ttsPlay3 = ttsPlay3;
    this.tvChannelName = tvChannelName;
  }

  @NonNull
  public static LayoutChannelCombineContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChannelCombineContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the row is left detached and root only shapes its layout params.
    return ViewDataBinding.<LayoutChannelCombineContentBinding>inflateInternal(inflater, R.layout.layout_channel_combine_content, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutChannelCombineContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutChannelCombineContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the row is detached and has no parent layout params.
    return ViewDataBinding.<LayoutChannelCombineContentBinding>inflateInternal(inflater, R.layout.layout_channel_combine_content, null, false, component);
  }

  public static LayoutChannelCombineContentBinding bind(@NonNull View view) {
    // Uses the default component, matching the non-deprecated inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutChannelCombineContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.layout_channel_combine_content inflation.
    return (LayoutChannelCombineContentBinding)bind(component, view, R.layout.layout_channel_combine_content);
  }
}
