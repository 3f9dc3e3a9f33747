/*
 * Holds typed references to sixteen views of fragment_sub_channel_select, each passed into the
 * constructor once and kept in a public final field for the life of the binding. The static
 * inflate methods build the tree from R.layout.fragment_sub_channel_select, and bind attaches to a
 * tree already inflated from it. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one, which call into
 * ViewDataBinding.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.fragment_sub_channel_select: the sub channel picker pane, the article pane and
 * the progress overlay of SubChannelSelectFragment.
 */
public abstract class FragmentSubChannelSelectBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final RecyclerView channelListFragmentRecycle;

  @NonNull
  public final RecyclerView channelListFragmentRecycle2;

  @NonNull
  public final ImageView ivAd;

  @NonNull
  public final LinearLayout layoutAd;

  @NonNull
  public final LinearLayout layoutAdGoto;

  @NonNull
  public final LinearLayout layoutAlbumEmpty;

  @NonNull
  public final LinearLayout layoutMemberAlbum;

  @NonNull
  public final LinearLayout layoutMoreOption;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final NestedScrollView nsLayoutSubChannelArticle;

  @NonNull
  public final NestedScrollView nsSubChannelSelect;

  @NonNull
  public final RecyclerView rvMemberAlbum;

  @NonNull
  public final RecyclerView rvSubChannel;

  @NonNull
  public final TextView tvAd;

  @NonNull
  public final TextView tvAdGoto;

  /**
   * Parameters follow alphabetical field order, and a subclass must pass each view in its matching
   * position. Four parameters are RecyclerView, five are LinearLayout and two are
   * NestedScrollView, so a swap among same-typed ones still compiles and binds the wrong field.
   */
  protected FragmentSubChannelSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btConfirm, RecyclerView channelListFragmentRecycle,
      RecyclerView channelListFragmentRecycle2, ImageView ivAd, LinearLayout layoutAd,
      LinearLayout layoutAdGoto, LinearLayout layoutAlbumEmpty, LinearLayout layoutMemberAlbum,
      LinearLayout layoutMoreOption, FrameLayout layoutProgress,
      NestedScrollView nsLayoutSubChannelArticle, NestedScrollView nsSubChannelSelect,
      RecyclerView rvMemberAlbum, RecyclerView rvSubChannel, TextView tvAd, TextView tvAdGoto) {
    // Only the observable field count reaches ViewDataBinding; the view references are stored
    // here.
    super(_bindingComponent, _root, _localFieldCount);
    this.btConfirm = btConfirm;
    this.channelListFragmentRecycle = channelListFragmentRecycle;
    this.channelListFragmentRecycle2 = channelListFragmentRecycle2;
    this.ivAd = ivAd;
    this.layoutAd = layoutAd;
    this.layoutAdGoto = layoutAdGoto;
    this.layoutAlbumEmpty = layoutAlbumEmpty;
    this.layoutMemberAlbum = layoutMemberAlbum;
    this.layoutMoreOption = layoutMoreOption;
    this.layoutProgress = layoutProgress;
    this.nsLayoutSubChannelArticle = nsLayoutSubChannelArticle;
    this.nsSubChannelSelect = nsSubChannelSelect;
    this.rvMemberAlbum = rvMemberAlbum;
    this.rvSubChannel = rvSubChannel;
    this.tvAd = tvAd;
    this.tvAdGoto = tvAdGoto;
  }

  @NonNull
  public static FragmentSubChannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubChannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false uses a non-null root only for layout
    // params.
    return ViewDataBinding.<FragmentSubChannelSelectBinding>inflateInternal(inflater, R.layout.fragment_sub_channel_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubChannelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSubChannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the returned root has none until it is added to a container.
    return ViewDataBinding.<FragmentSubChannelSelectBinding>inflateInternal(inflater, R.layout.fragment_sub_channel_select, null, false, component);
  }

  public static FragmentSubChannelSelectBinding bind(@NonNull View view) {
    // DataBindingUtil.getDefaultComponent() returns null unless a default component has been set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSubChannelSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an R.layout.fragment_sub_channel_select inflation.
    return (FragmentSubChannelSelectBinding)bind(component, view, R.layout.fragment_sub_channel_select);
  }
}
