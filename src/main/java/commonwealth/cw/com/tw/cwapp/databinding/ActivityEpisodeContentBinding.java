/*
 * Exposes typed, final references to seven views of the activity_episode_content layout, plus a
 * slot for an EpisodeContentViewModel. The seven views are a toolbar, a nested scroll view, two
 * text views, two RecyclerViews and a RelativeLayout. The static inflate and bind factories pass
 * the layout id to ViewDataBinding, which creates the concrete subclass. That subclass fills these
 * fields through the protected constructor and implements setViewModel.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.EpisodeContentViewModel;

public abstract class ActivityEpisodeContentBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioContentInterestLabel;

  @NonNull
  public final RecyclerView audioContentInterestRecycle;

  @NonNull
  public final TextView content;

  @NonNull
  public final RelativeLayout interestRelative;

  /**
   * rvContact and audioContentInterestRecycle are independent lists. Nothing in this class gives
   * either one an adapter or a layout manager, so calling code must set both before items appear.
   */
  @NonNull
  public final RecyclerView rvContact;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Set by the concrete setViewModel and returned by getViewModel; it is null until a model is
   * set.
   */
  @Bindable
  protected EpisodeContentViewModel mViewModel;

  /**
   * Every view argument must be the widget with the matching id, or the public fields would point
   * at the wrong views.
   */
  protected ActivityEpisodeContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioContentInterestLabel, RecyclerView audioContentInterestRecycle,
      TextView content, RelativeLayout interestRelative, RecyclerView rvContact,
      NestedScrollView scrollView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContentInterestLabel = audioContentInterestLabel;
    this.audioContentInterestRecycle = audioContentInterestRecycle;
    this.content = content;
    this.interestRelative = interestRelative;
    this.rvContact = rvContact;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable EpisodeContentViewModel viewModel);

  @Nullable
  public EpisodeContentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityEpisodeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the tree joins root; otherwise root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEpisodeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_episode_content and returns the binding for its
    // root view.
    return ViewDataBinding.<ActivityEpisodeContentBinding>inflateInternal(inflater, R.layout.activity_episode_content, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEpisodeContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEpisodeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEpisodeContentBinding>inflateInternal(inflater, R.layout.activity_episode_content, null, false, component);
  }

  @NonNull
  public static ActivityEpisodeContentBinding bind(@NonNull View view) {
    // The view must be the root of this layout, because the result is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEpisodeContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityEpisodeContentBinding)bind(component, view, R.layout.activity_episode_content);
  }
}
