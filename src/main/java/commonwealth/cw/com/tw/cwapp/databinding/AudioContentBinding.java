/*
 * Holds final references to eighteen views of the audio_content layout. They are passed to the
 * protected constructor in alphabetical order of field name and assigned one to one, and a
 * concrete subclass resolves them from the inflated tree. Every inflate and bind overload uses
 * this layout's resource id and falls back to DataBindingUtil's default component. Nothing here
 * sets text, images or listeners, so the holder of the binding drives every view.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.audio_content, the episode player of EpisodeListActivity: cover, titles,
 * progress, the player controls and the episode list. The layout declares no variables.
 */
public abstract class AudioContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView forward30sec;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView ivArticle;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivShare;

  /**
   * An AppCompatImageView, a subclass of ImageView, so ImageView calls work on it too.
   */
  @NonNull
  public final AppCompatImageView ivSubChannelIcon;

  /**
   * A ConstraintLayout, so hiding it hides every child inside it.
   */
  @NonNull
  public final ConstraintLayout layoutSubChannel;

  @NonNull
  public final TextView nowTime;

  /**
   * Only the view is exposed; its adapter and layout manager are set by the caller.
   */
  @NonNull
  public final RecyclerView podcastList;

  @NonNull
  public final ImageView rewind15sec;

  /**
   * A SeekBar accepts drags as well as showing progress; its listener, maximum and value are set
   * by the caller.
   */
  @NonNull
  public final SeekBar seekProgress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final TextView tvChangeSpeed;

  /**
   * An ImageView despite its tv prefix, so it offers no setText.
   */
  @NonNull
  public final ImageView tvPrevious;

  /**
   * An AppCompatTextView, which is a TextView subclass.
   */
  @NonNull
  public final AppCompatTextView tvSubChannel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order must match the subclass's arguments one for one. Several parameters share a
   * type, so a swapped pair would still compile and assign the wrong view.
   */
  protected AudioContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView forward30sec,
      ImageView img,
      ImageView ivArticle,
      ImageView ivNext,
      ImageView ivPlay,
      ImageView ivShare,
      AppCompatImageView ivSubChannelIcon,
      ConstraintLayout layoutSubChannel,
      TextView nowTime,
      RecyclerView podcastList,
      ImageView rewind15sec,
      SeekBar seekProgress,
      Toolbar toolbar,
      TextView totalTime,
      TextView tvChangeSpeed,
      ImageView tvPrevious,
      AppCompatTextView tvSubChannel,
      TextView tvTitle) {
    // _localFieldCount goes unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.forward30sec = forward30sec;
    this.img = img;
    this.ivArticle = ivArticle;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivShare = ivShare;
    this.ivSubChannelIcon = ivSubChannelIcon;
    this.layoutSubChannel = layoutSubChannel;
    this.nowTime = nowTime;
    this.podcastList = podcastList;
    this.rewind15sec = rewind15sec;
    this.seekProgress = seekProgress;
    this.toolbar = toolbar;
    this.totalTime = totalTime;
    this.tvChangeSpeed = tvChangeSpeed;
    this.tvPrevious = tvPrevious;
    this.tvSubChannel = tvSubChannel;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static AudioContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params, as with LayoutInflater.
    return ViewDataBinding.<AudioContentBinding>inflateInternal(inflater, R.layout.audio_content, root, attachToRoot, component);
  }

  @NonNull
  public static AudioContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated root is not attached.
    return ViewDataBinding.<AudioContentBinding>inflateInternal(inflater, R.layout.audio_content, null, false, component);
  }

  /**
   * The view must be the root of an inflated audio_content layout.
   */
  @NonNull
  public static AudioContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from this layout.
    return (AudioContentBinding)bind(component, view, R.layout.audio_content);
  }
}
