/*
 * Gives typed, final references to twenty-two views of the activity_favorite layout, plus a slot
 * for a FavoriteViewModel. The concrete subclass receives the views through the protected
 * constructor and implements setViewModel. Callers create instances only through the static
 * inflate and bind factories, which pass R.layout.activity_favorite to ViewDataBinding. Screen
 * code reaches the widgets through the public fields; nothing in this class shows, hides or fills
 * them.
 */
package commonwealth.cw.com.tw.cwapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.viewModel.FavoriteViewModel;

public abstract class ActivityFavoriteBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout held as a field, separate from the root layout, which has no field here.
   */
  @NonNull
  public final ConstraintLayout audioContentConstrain;

  @NonNull
  public final ImageView back;

  /**
   * deleteButton, favoriteEditButton and selectAllButton are TextViews rather than Buttons, so
   * click handling must be attached to them directly.
   */
  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final RelativeLayout favoriteDidntLogin;

  @NonNull
  public final TextView favoriteEditButton;

  /**
   * A CardView grouping the select-all and delete controls; code toggling its visibility affects
   * it as a whole.
   */
  @NonNull
  public final CardView favoriteEditModeView;

  @NonNull
  public final RelativeLayout favoriteListView;

  /**
   * The only field typed as Button.
   */
  @NonNull
  public final Button favoriteLoginButton;

  @NonNull
  public final RecyclerView favoriteRecycleView;

  @NonNull
  public final RelativeLayout haveNoFavoriteView;

  /**
   * A LinearLayout under the short name lin; its role shows only through how screen code uses it.
   */
  @NonNull
  public final LinearLayout lin;

  @NonNull
  public final TextView loginNow;

  @NonNull
  public final TextView magazineFragmentTitle;

  @NonNull
  public final TextView noCollection;

  @NonNull
  public final TextView selectAllButton;

  @NonNull
  public final ImageView smallClose;

  /**
   * smallMedia, smallPlay, smallClose, smallProgress, smallTitle and tvContinuous are separate
   * fields, so updating that group means touching each view.
   */
  @NonNull
  public final LinearLayout smallMedia;

  @NonNull
  public final ImageView smallPlay;

  /**
   * A ProgressBar whose value and visibility are left to screen code.
   */
  @NonNull
  public final ProgressBar smallProgress;

  @NonNull
  public final TextView smallTitle;

  @NonNull
  public final RelativeLayout titleView;

  @NonNull
  public final TextView tvContinuous;

  /**
   * Set by the concrete setViewModel and returned by getViewModel; it is null until a model is
   * set.
   */
  @Bindable
  protected FavoriteViewModel mViewModel;

  /**
   * The views arrive in alphabetical order of field name. Any caller must keep that order, or
   * views of the same type would silently land in the wrong fields.
   */
  protected ActivityFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout audioContentConstrain, ImageView back, TextView deleteButton,
      RelativeLayout favoriteDidntLogin, TextView favoriteEditButton, CardView favoriteEditModeView,
      RelativeLayout favoriteListView, Button favoriteLoginButton, RecyclerView favoriteRecycleView,
      RelativeLayout haveNoFavoriteView, LinearLayout lin, TextView loginNow,
      TextView magazineFragmentTitle, TextView noCollection, TextView selectAllButton,
      ImageView smallClose, LinearLayout smallMedia, ImageView smallPlay, ProgressBar smallProgress,
      TextView smallTitle, RelativeLayout titleView, TextView tvContinuous) {
    // The base constructor runs before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContentConstrain = audioContentConstrain;
    this.back = back;
    this.deleteButton = deleteButton;
    this.favoriteDidntLogin = favoriteDidntLogin;
    this.favoriteEditButton = favoriteEditButton;
    this.favoriteEditModeView = favoriteEditModeView;
    this.favoriteListView = favoriteListView;
    this.favoriteLoginButton = favoriteLoginButton;
    this.favoriteRecycleView = favoriteRecycleView;
    this.haveNoFavoriteView = haveNoFavoriteView;
    this.lin = lin;
    this.loginNow = loginNow;
    this.magazineFragmentTitle = magazineFragmentTitle;
    this.noCollection = noCollection;
    this.selectAllButton = selectAllButton;
    this.smallClose = smallClose;
    this.smallMedia = smallMedia;
    this.smallPlay = smallPlay;
    this.smallProgress = smallProgress;
    this.smallTitle = smallTitle;
    this.titleView = titleView;
    this.tvContinuous = tvContinuous;
  }

  public abstract void setViewModel(@Nullable FavoriteViewModel viewModel);

  @Nullable
  public FavoriteViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. With attachToRoot true the tree joins root;
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_favorite and returns the binding for its root
    // view.
    return ViewDataBinding.<ActivityFavoriteBinding>inflateInternal(inflater, R.layout.activity_favorite, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag mean the returned tree is detached, and the caller must add it
    // to a window or parent.
    return ViewDataBinding.<ActivityFavoriteBinding>inflateInternal(inflater, R.layout.activity_favorite, null, false, component);
  }

  @NonNull
  public static ActivityFavoriteBinding bind(@NonNull View view) {
    // Uses the default component; the view must be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFavoriteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_favorite.
    return (ActivityFavoriteBinding)bind(component, view, R.layout.activity_favorite);
  }
}
