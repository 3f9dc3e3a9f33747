/*
 * Exposes seven views of the activity_subacribe_anim layout as typed fields, with static factories
 * that inflate the layout or bind an existing view tree. It declares no view model or other
 * variables, so the class is only a holder for views. Every inflate path reaches inflateInternal
 * with this layout id, and the overloads without a component use DataBindingUtil's default
 * component.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * Binding for R.layout.activity_subacribe_anim: the close button and the purchase bottom sheet.
 * The layout declares no variables.
 */
public abstract class ActivitySubacribeAnimBinding extends ViewDataBinding {
  /**
   * Like every view field here, it is set once in the constructor from the concrete subclass's
   * bindings array.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  /**
   * The cancel image view.
   */
  @NonNull
  public final ImageView ivCancel;

  /**
   * The container holding the seasonal purchase option.
   */
  @NonNull
  public final ConstraintLayout layoutPurchaseSeason;

  @NonNull
  public final TextView tvMembershipTerms;

  /**
   * The text view that shows the seasonal price.
   */
  @NonNull
  public final TextView tvPriceSeason;

  @NonNull
  public final TextView tvPrivacyPolicy;

  /**
   * The text view for restoring a purchase.
   */
  @NonNull
  public final TextView tvRestorePurchase;

  protected ActivitySubacribeAnimBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomSheet,
      ImageView ivCancel,
      ConstraintLayout layoutPurchaseSeason,
      TextView tvMembershipTerms,
      TextView tvPriceSeason,
      TextView tvPrivacyPolicy,
      TextView tvRestorePurchase) {
    // The superclass stores the root and the observed-field count before the views are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.ivCancel = ivCancel;
    this.layoutPurchaseSeason = layoutPurchaseSeason;
    this.tvMembershipTerms = tvMembershipTerms;
    this.tvPriceSeason = tvPriceSeason;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRestorePurchase = tvRestorePurchase;
  }

  @NonNull
  public static ActivitySubacribeAnimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was configured through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubacribeAnimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only contributes layout parameters; with true the inflated
    // layout is added to it.
    return ViewDataBinding.<ActivitySubacribeAnimBinding>inflateInternal(inflater, R.layout.activity_subacribe_anim, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySubacribeAnimBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubacribeAnimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached root view without parent layout parameters.
    return ViewDataBinding.<ActivitySubacribeAnimBinding>inflateInternal(inflater, R.layout.activity_subacribe_anim, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_subacribe_anim layout.
   */
  @NonNull
  public static ActivitySubacribeAnimBinding bind(@NonNull View view) {
    // Wraps views that are already inflated instead of creating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySubacribeAnimBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view belongs to this layout.
    return (ActivitySubacribeAnimBinding)bind(component, view, R.layout.activity_subacribe_anim);
  }
}
