/*
 * Exposes the image, time and title views of the focus recommend news row, plus the static
 * factories for it. inflate goes through ViewDataBinding.inflateInternal with
 * R.layout.item_focus_recommand_news, and bind wraps a view already inflated from that layout.
 * Each overload without a component forwards DataBindingUtil.getDefaultComponent() to the
 * deprecated overload that takes one.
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

/**
 * Binding for one row of R.layout.item_focus_recommand_news.
 */
public abstract class ItemFocusRecommandNewsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRecommendNews;

  @NonNull
  public final TextView tvRecommendTime;

  @NonNull
  public final TextView tvRecommendTitle;

  /**
   * The int is the number of observed local fields the subclass tracks, passed straight on to
   * ViewDataBinding; the three views are stored once in final fields.
   */
  protected ItemFocusRecommandNewsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivRecommendNews, TextView tvRecommendTime,
      TextView tvRecommendTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRecommendNews = ivRecommendNews;
    this.tvRecommendTime = tvRecommendTime;
    this.tvRecommendTitle = tvRecommendTitle;
  }

  /**
   * attachToRoot decides whether the inflated row is added to root; when it is false, root is
   * still used for the row's layout params.
   */
  @NonNull
  public static ItemFocusRecommandNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFocusRecommandNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFocusRecommandNewsBinding>inflateInternal(inflater, R.layout.item_focus_recommand_news, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false, so the row comes back unattached and without parent layout
   * params.
   */
  @NonNull
  public static ItemFocusRecommandNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFocusRecommandNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFocusRecommandNewsBinding>inflateInternal(inflater, R.layout.item_focus_recommand_news, null, false, component);
  }

  /**
   * Uses the default component and casts what the library returns for this view and layout id.
   */
  public static ItemFocusRecommandNewsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFocusRecommandNewsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.item_focus_recommand_news inflation.
    return (ItemFocusRecommandNewsBinding)bind(component, view, R.layout.item_focus_recommand_news);
  }
}
