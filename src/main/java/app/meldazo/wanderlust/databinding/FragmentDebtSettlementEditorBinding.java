/*
 * Holds references to the views of the debt settlement editor layout: shared-user balance info,
 * settlement amount, currency and date, the paid-by name and a settle button, plus a bindable
 * DebtSettlementEditorViewModel. Static factories inflate R.layout.fragment_debt_settlement_editor
 * or wrap a view already inflated from it, and each overload without a component forwards the
 * default one. The view fields are fixed at construction, while the model reference changes only
 * through the abstract setter that a concrete binding provides, and it reads as null until that
 * setter has run.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.DebtSettlementEditorViewModel;

public abstract class FragmentDebtSettlementEditorBinding extends ViewDataBinding {
  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final LinearLayout balanceLayout;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final CardView debtSettlementDetailsCardView;

  @NonNull
  public final TextView debtSettlementDetailsLabel;

  @NonNull
  public final TextView homeCurrencyAmount;

  @NonNull
  public final TextView paidByLabel;

  @NonNull
  public final LinearLayout paidByLayout;

  @NonNull
  public final TextView paidByName;

  @NonNull
  public final Button settleDebtButton;

  /**
   * settlementAmount is the only EditText among the views; the other amount, currency and date
   * fields are plain TextViews.
   */
  @NonNull
  public final EditText settlementAmount;

  @NonNull
  public final TextView settlementAmountLabel;

  @NonNull
  public final LinearLayout settlementAmountLayout;

  @NonNull
  public final TextView settlementCurrency;

  @NonNull
  public final TextView settlementCurrencyLabel;

  @NonNull
  public final LinearLayout settlementCurrencyLayout;

  @NonNull
  public final TextView settlementDate;

  @NonNull
  public final CardView sharedUserBalanceInfoCardView;

  @NonNull
  public final TextView sharedUserBalanceInfoLabel;

  @NonNull
  public final TextView sharedUserName;

  @NonNull
  public final ImageView sharedUserPhoto;

  @Bindable
  protected DebtSettlementEditorViewModel mDebtSettlementEditorViewModel;

  /**
   * The view arguments follow alphabetical order of field name rather than layout order, so a
   * subclass must pass them exactly in this order. _localFieldCount goes to ViewDataBinding as the
   * number of observable fields watched.
   */
  protected FragmentDebtSettlementEditorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView balance, TextView balanceLabel, LinearLayout balanceLayout,
      ConstraintLayout containerLayout, CardView debtSettlementDetailsCardView,
      TextView debtSettlementDetailsLabel, TextView homeCurrencyAmount, TextView paidByLabel,
      LinearLayout paidByLayout, TextView paidByName, Button settleDebtButton,
      EditText settlementAmount, TextView settlementAmountLabel, LinearLayout settlementAmountLayout,
      TextView settlementCurrency, TextView settlementCurrencyLabel,
      LinearLayout settlementCurrencyLayout, TextView settlementDate,
      CardView sharedUserBalanceInfoCardView, TextView sharedUserBalanceInfoLabel,
      TextView sharedUserName, ImageView sharedUserPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.balance = balance;
    this.balanceLabel = balanceLabel;
    this.balanceLayout = balanceLayout;
    this.containerLayout = containerLayout;
    this.debtSettlementDetailsCardView = debtSettlementDetailsCardView;
    this.debtSettlementDetailsLabel = debtSettlementDetailsLabel;
    this.homeCurrencyAmount = homeCurrencyAmount;
    this.paidByLabel = paidByLabel;
    this.paidByLayout = paidByLayout;
    this.paidByName = paidByName;
    this.settleDebtButton = settleDebtButton;
    this.settlementAmount = settlementAmount;
    this.settlementAmountLabel = settlementAmountLabel;
    this.settlementAmountLayout = settlementAmountLayout;
    this.settlementCurrency = settlementCurrency;
    this.settlementCurrencyLabel = settlementCurrencyLabel;
    this.settlementCurrencyLayout = settlementCurrencyLayout;
    this.settlementDate = settlementDate;
    this.sharedUserBalanceInfoCardView = sharedUserBalanceInfoCardView;
    this.sharedUserBalanceInfoLabel = sharedUserBalanceInfoLabel;
    this.sharedUserName = sharedUserName;
    this.sharedUserPhoto = sharedUserPhoto;
  }

  /**
   * A concrete binding stores the argument in mDebtSettlementEditorViewModel and schedules a
   * rebind; null is accepted.
   */
  public abstract void setDebtSettlementEditorViewModel(
      @Nullable DebtSettlementEditorViewModel debtSettlementEditorViewModel);

  /**
   * Returns null until a model has been set.
   */
  @Nullable
  public DebtSettlementEditorViewModel getDebtSettlementEditorViewModel() {
    return mDebtSettlementEditorViewModel;
  }

  /**
   * root supplies layout parameters as in LayoutInflater.inflate, even when attachToRoot is false.
   */
  @NonNull
  public static FragmentDebtSettlementEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated with the other component-taking overloads; callers should prefer the
   * default-component versions.
   */
  @NonNull
  @Deprecated
  public static FragmentDebtSettlementEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDebtSettlementEditorBinding>inflateInternal(inflater, R.layout.fragment_debt_settlement_editor, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy.
   */
  @NonNull
  public static FragmentDebtSettlementEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDebtSettlementEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDebtSettlementEditorBinding>inflateInternal(inflater, R.layout.fragment_debt_settlement_editor, null, false, component);
  }

  /**
   * Wraps an already inflated view rather than inflating a new one.
   */
  public static FragmentDebtSettlementEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDebtSettlementEditorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from fragment_debt_settlement_editor.
    return (FragmentDebtSettlementEditorBinding)bind(component, view, R.layout.fragment_debt_settlement_editor);
  }
}
