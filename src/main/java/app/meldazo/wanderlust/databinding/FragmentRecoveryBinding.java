/*
 * Holds typed references to the eleven views of the recovery screen layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_recovery, and each overload without a component argument forwards
 * DataBindingUtil's default component. The view fields are set once by a subclass constructor, so
 * callers read them directly as soon as any factory returns.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

public abstract class FragmentRecoveryBinding extends ViewDataBinding {
  @NonNull
  public final TextView recoveryDataTypeMessage;

  @NonNull
  public final AppCompatSpinner recoveryDataTypeSpinner;

  @NonNull
  public final RecyclerView recoveryDebtSettlementSearchResults;

  @NonNull
  public final TextView recoveryEmptyView;

  @NonNull
  public final RecyclerView recoveryExpenseSearchResults;

  @NonNull
  public final RecyclerView recoveryPaymentMethodSearchResults;

  @NonNull
  public final ProgressBar recoveryProgressBar;

  @NonNull
  public final LinearLayout recoverySearchContainer;

  @NonNull
  public final TextView recoverySearchResultsLabel;

  @NonNull
  public final RecyclerView recoveryTripSearchResults;

  @NonNull
  public final ImageView searchButton;

  /**
   * Views arrive in alphabetical order of field name, not layout order, and each is stored in the
   * field at the same position; a subclass must keep this exact order, because the types alone
   * cannot tell apart the three TextViews or the four RecyclerViews.
   */
  protected FragmentRecoveryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView recoveryDataTypeMessage, AppCompatSpinner recoveryDataTypeSpinner,
      RecyclerView recoveryDebtSettlementSearchResults, TextView recoveryEmptyView,
      RecyclerView recoveryExpenseSearchResults, RecyclerView recoveryPaymentMethodSearchResults,
      ProgressBar recoveryProgressBar, LinearLayout recoverySearchContainer,
      TextView recoverySearchResultsLabel, RecyclerView recoveryTripSearchResults,
      ImageView searchButton) {
    // _localFieldCount tells the base class how many observable fields to track; the recovery
    // subclass in this document passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.recoveryDataTypeMessage = recoveryDataTypeMessage;
    this.recoveryDataTypeSpinner = recoveryDataTypeSpinner;
    this.recoveryDebtSettlementSearchResults = recoveryDebtSettlementSearchResults;
    this.recoveryEmptyView = recoveryEmptyView;
    this.recoveryExpenseSearchResults = recoveryExpenseSearchResults;
    this.recoveryPaymentMethodSearchResults = recoveryPaymentMethodSearchResults;
    this.recoveryProgressBar = recoveryProgressBar;
    this.recoverySearchContainer = recoverySearchContainer;
    this.recoverySearchResultsLabel = recoverySearchResultsLabel;
    this.recoveryTripSearchResults = recoveryTripSearchResults;
    this.searchButton = searchButton;
  }

  /**
   * With a non-null root and attachToRoot false, root only supplies layout parameters and the view
   * is returned unattached; with attachToRoot true the tree is added to root.
   */
  @NonNull
  public static FragmentRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_recovery and returns the binding for its root, typed
    // through the explicit type argument.
    return ViewDataBinding.<FragmentRecoveryBinding>inflateInternal(inflater, R.layout.fragment_recovery, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout is inflated standalone through the two-argument overload
    // below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root gets no parent-derived layout
    // params and is returned detached for the caller to place.
    return ViewDataBinding.<FragmentRecoveryBinding>inflateInternal(inflater, R.layout.fragment_recovery, null, false, component);
  }

  /**
   * For a view already inflated from fragment_recovery; only the default component is added before
   * delegating.
   */
  public static FragmentRecoveryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecoveryBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind picks the binding class from the layout id given here, so the cast
    // holds only for a view inflated from this layout.
    return (FragmentRecoveryBinding)bind(component, view, R.layout.fragment_recovery);
  }
}
