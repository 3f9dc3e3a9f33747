/*
 * Gives typed access to the views of the item_layout_hight_ligh_carousel layout: a title row, a
 * content area with a ViewPager2 and a TabLayout, and a read-more row holding a text and an arrow
 * image. The static inflate and bind factories pass this layout's id into ViewDataBinding, which
 * creates the concrete binding; that binding fills the ten final fields through the protected
 * constructor. Unlike the plain highlight binding, layoutHighLightContent here is a LinearLayout
 * rather than a FrameLayout, so code shared between the two layouts cannot treat that field as a
 * single type.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import commonwealth.cw.com.tw.cwapp.R;

public abstract class ItemLayoutHightLighCarouselBinding extends ViewDataBinding {
  @NonNull
  public final View highLightTitleDecoration;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout layoutHighLight;

  @NonNull
  public final LinearLayout layoutHighLightContent;

  @NonNull
  public final ConstraintLayout layoutHighLightTitle;

  @NonNull
  public final LinearLayout layoutReadMore;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView tvHighLightTitle;

  @NonNull
  public final TextView tvReadMore;

  @NonNull
  public final ViewPager2 vpCarousel;

  /**
   * Stores the ten views in parameter order; the concrete subclass passes them in this same order,
   * so the two lists must change together.
   */
  protected ItemLayoutHightLighCarouselBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View highLightTitleDecoration, ImageView ivArrow,
      LinearLayout layoutHighLight, LinearLayout layoutHighLightContent,
      ConstraintLayout layoutHighLightTitle, LinearLayout layoutReadMore, TabLayout tabLayout,
      AppCompatTextView tvHighLightTitle, TextView tvReadMore, ViewPager2 vpCarousel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.highLightTitleDecoration = highLightTitleDecoration;
    this.ivArrow = ivArrow;
    this.layoutHighLight = layoutHighLight;
    this.layoutHighLightContent = layoutHighLightContent;
    this.layoutHighLightTitle = layoutHighLightTitle;
    this.layoutReadMore = layoutReadMore;
    this.tabLayout = tabLayout;
    this.tvHighLightTitle = tvHighLightTitle;
    this.tvReadMore = tvReadMore;
    this.vpCarousel = vpCarousel;
  }

  @NonNull
  public static ItemLayoutHightLighCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so this is the form most callers use.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutHightLighCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_layout_hight_ligh_carousel; root and attachToRoot follow LayoutInflater rules,
    // so false with a non-null root yields layout parameters but no attachment.
    return ViewDataBinding.<ItemLayoutHightLighCarouselBinding>inflateInternal(inflater, R.layout.item_layout_hight_ligh_carousel, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLayoutHightLighCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component form below with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLayoutHightLighCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates with no parent, so the returned root view is unattached.
    return ViewDataBinding.<ItemLayoutHightLighCarouselBinding>inflateInternal(inflater, R.layout.item_layout_hight_ligh_carousel, null, false, component);
  }

  public static ItemLayoutHightLighCarouselBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLayoutHightLighCarouselBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks the binding up by the carousel layout id, so view should be the root of that layout.
    return (ItemLayoutHightLighCarouselBinding)bind(component, view, R.layout.item_layout_hight_ligh_carousel);
  }
}
