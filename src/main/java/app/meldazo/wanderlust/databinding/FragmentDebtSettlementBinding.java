/*
 * Holds references to the six views of the debt settlement layout: two lists with their labels, an
 * empty-state text and a floating action button. Static factories inflate
 * R.layout.fragment_debt_settlement or wrap a view already inflated from it. Each overload without
 * a component forwards the default component to its component-taking twin. The binding declares no
 * variables, so nothing in this layout is driven by bound data, and list contents and empty-state
 * visibility have to be set from outside the binding.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentDebtSettlementBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView debtsSettledRecyclerView;

  @NonNull
  public final TextView debtsSettledViewLabel;

  @NonNull
  public final FloatingActionButton doneFab;

  @NonNull
  public final TextView emptyDebtsToSettleTextView;

  @NonNull
  public final RecyclerView sharedUserBalancesRecyclerView;

  @NonNull
  public final TextView sharedUserBalancesViewLabel;

  /**
   * The view arguments follow alphabetical order of field name, not layout order, so a subclass
   * must pass them in exactly this order.
   */
  protected FragmentDebtSettlementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView debtsSettledRecyclerView, TextView debtsSettledViewLabel,
      FloatingActionButton doneFab, TextView emptyDebtsToSettleTextView,
      RecyclerView sharedUserBalancesRecyclerView, TextView sharedUserBalancesViewLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.debtsSettledRecyclerView = debtsSettledRecyclerView;
    this.debtsSettledViewLabel = debtsSettledViewLabel;
    this.doneFab = doneFab;
    this.emptyDebtsToSettleTextView = emptyDebtsToSettleTextView;
    this.sharedUserBalancesRecyclerView = sharedUserBalancesRecyclerView;
    this.sharedUserBalancesViewLabel = sharedUserBalancesViewLabel;
  }

  /**
   * root supplies layout parameters even when attachToRoot is false.
   */
  @NonNull
  public static FragmentDebtSettlementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated along with the other component-taking overloads; prefer the default-component ones.
   */
  @NonNull
  @Deprecated
  public static FragmentDebtSettlementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDebtSettlementBinding>inflateInternal(inflater, R.layout.fragment_debt_settlement, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and unattached, so the caller must add the root view itself.
   */
  @NonNull
  public static FragmentDebtSettlementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDebtSettlementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDebtSettlementBinding>inflateInternal(inflater, R.layout.fragment_debt_settlement, null, false, component);
  }

  /**
   * Wraps an existing view, which must have been inflated from fragment_debt_settlement for the
   * cast in the component overload to succeed.
   */
  public static FragmentDebtSettlementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDebtSettlementBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentDebtSettlementBinding)bind(component, view, R.layout.fragment_debt_settlement);
  }
}
