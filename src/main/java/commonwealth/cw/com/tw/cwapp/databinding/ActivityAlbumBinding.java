/*
 * Holds typed references to the album screen's views and its one bindable variable, and offers
 * static factories that inflate or attach activity_album and return the concrete binding. Callers
 * reach each view through these final fields instead of looking it up by id. The subclass supplies
 * the views from its slot array and implements setViewModel, while getViewModel only reads the
 * stored field. The factories that take an explicit component are marked deprecated, and the
 * others pass DataBindingUtil's default component.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.AlbumViewModel;

/**
 * Binding for R.layout.activity_album: the album header, its episode list, the mini player and
 * one variable, viewModel, of type AlbumViewModel.
 */
public abstract class ActivityAlbumBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView img;

  @NonNull
  public final AppCompatImageView ivSubChannelIcon;

  /**
   * The clickable sub-channel container; the subclass attaches the click callback to it, which is
   * how its clicks reach the view model.
   */
  @NonNull
  public final ConstraintLayout layoutSubChannel;

  @NonNull
  public final SwipeRecyclerView recycleView;

  @NonNull
  public final ImageView smallClose;

  @NonNull
  public final LinearLayout smallMedia;

  @NonNull
  public final ImageView smallPlay;

  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final ProgressBar smallProgressBottom;

  @NonNull
  public final TextView smallTitle;

  @NonNull
  public final TextView toSub;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvContinuous;

  @NonNull
  public final AppCompatTextView tvSubChannel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView updateTime;

  /**
   * Read at click time by the sub-channel click callback. It may be null.
   */
  @Bindable
  protected AlbumViewModel mViewModel;

  /**
   * Stores each view passed in. The argument order must match the order in which the subclass
   * casts its slots, or a view lands in the wrong field. _localFieldCount is the number of
   * observable fields the binding watches, and the subclass passes zero.
   */
  protected ActivityAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content,
      TextView count,
      ImageView img,
      AppCompatImageView ivSubChannelIcon,
      ConstraintLayout layoutSubChannel,
      SwipeRecyclerView recycleView,
      ImageView smallClose,
      LinearLayout smallMedia,
      ImageView smallPlay,
      ProgressBar smallProgress,
      ProgressBar smallProgressBottom,
      TextView smallTitle,
      TextView toSub,
      Toolbar toolbar,
      TextView tvContinuous,
      AppCompatTextView tvSubChannel,
      TextView tvTitle,
      TextView updateTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.count = count;
    this.img = img;
    this.ivSubChannelIcon = ivSubChannelIcon;
    this.layoutSubChannel = layoutSubChannel;
    this.recycleView = recycleView;
    this.smallClose = smallClose;
    this.smallMedia = smallMedia;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallProgressBottom = smallProgressBottom;
    this.smallTitle = smallTitle;
    this.toSub = toSub;
    this.toolbar = toolbar;
    this.tvContinuous = tvContinuous;
    this.tvSubChannel = tvSubChannel;
    this.tvTitle = tvTitle;
    this.updateTime = updateTime;
  }

  /**
   * Implemented by the subclass, which also marks the binding dirty and schedules a rebind; null
   * is accepted.
   */
  public abstract void setViewModel(@Nullable AlbumViewModel viewModel);

  /**
   * Returns the last value set, or null before any setViewModel call.
   */
  @Nullable
  public AlbumViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates activity_album into the given parent with the default binding component; attachToRoot
   * has LayoutInflater's meaning.
   */
  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as above but with an explicit component; both paths end in
   * ViewDataBinding.inflateInternal with the activity_album layout id.
   */
  @Deprecated
  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAlbumBinding>inflateInternal(inflater, R.layout.activity_album, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so the root stays detached until the caller
   * adds it, for example through setContentView.
   */
  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAlbumBinding>inflateInternal(inflater, R.layout.activity_album, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_album layout.
   */
  @NonNull
  public static ActivityAlbumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAlbumBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree through the library's bind call, keyed by the activity_album
    // layout id, and casts the result to this type.
    return (ActivityAlbumBinding)bind(component, view, R.layout.activity_album);
  }
}
