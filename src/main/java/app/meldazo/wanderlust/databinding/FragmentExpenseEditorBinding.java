/*
 * Holds a typed, non-null public reference to each exposed view of the expense editor layout, plus
 * a bindable ExpenseEditorViewModel slot. A subclass supplies setExpenseEditorViewModel and hands
 * the views to the constructor. Static inflate and bind methods build an instance for
 * R.layout.fragment_expense_editor, either by inflating the layout or by wrapping an existing
 * view. Overloads without a component argument pass DataBindingUtil's default component.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.utils.PurchaseAmountEditText;
import app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Every view field is final and assigned once in the constructor, so it refers to the same view
 * for the whole life of the binding.
 */
public abstract class FragmentExpenseEditorBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout amountsContainer;

  @NonNull
  public final ConstraintLayout budgetSplitContainer;

  @NonNull
  public final TextView budgetSplitDates;

  @NonNull
  public final ImageView budgetSplitIcon;

  @NonNull
  public final TextView budgetSplitLength;

  @NonNull
  public final LinearLayout budgetSplitSummaryContainer;

  @NonNull
  public final LinearLayout categoryContainer;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView clearBudgetSplitDatesButton;

  @NonNull
  public final ImageView clearLocationButton;

  @NonNull
  public final TextView conversionFees;

  @NonNull
  public final TextView country;

  @NonNull
  public final LinearLayout currencyContainer;

  @NonNull
  public final ImageView deleteImageButton;

  @NonNull
  public final ImageView deleteSharedExpenseDetailsButton;

  @NonNull
  public final TextView exchangeRate;

  @NonNull
  public final TextView homeAmount;

  @NonNull
  public final LinearLayout homeAmountContainer;

  @NonNull
  public final TextView image;

  @NonNull
  public final TextView location;

  @NonNull
  public final ConstraintLayout locationContainer;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final LinearLayout paymentMethodContainer;

  @NonNull
  public final ImageView paymentMethodIcon;

  @NonNull
  public final TextView paymentMethodName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PurchaseAmountEditText purchaseAmount;

  @NonNull
  public final TextView purchaseCurrency;

  @NonNull
  public final TextView purchaseDate;

  @NonNull
  public final EditText purchaseDescription;

  @NonNull
  public final EditText purchaseNote;

  @NonNull
  public final TextView refund;

  @NonNull
  public final FloatingActionButton saveExpenseFab;

  @NonNull
  public final ConstraintLayout sharedExpenseContainer;

  @NonNull
  public final ImageView sharedExpenseIcon;

  @NonNull
  public final TextView sharedExpenseSummary;

  @Bindable
  protected ExpenseEditorViewModel mExpenseEditorViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged. The view arguments are matched by
   * position, so swapping two of the same type still compiles but binds the wrong views to the
   * fields.
   */
  protected FragmentExpenseEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout amountsContainer, ConstraintLayout budgetSplitContainer,
      TextView budgetSplitDates, ImageView budgetSplitIcon, TextView budgetSplitLength,
      LinearLayout budgetSplitSummaryContainer, LinearLayout categoryContainer,
      ImageView categoryIcon, TextView categoryName, ImageView clearBudgetSplitDatesButton,
      ImageView clearLocationButton, TextView conversionFees, TextView country,
      LinearLayout currencyContainer, ImageView deleteImageButton,
      ImageView deleteSharedExpenseDetailsButton, TextView exchangeRate, TextView homeAmount,
      LinearLayout homeAmountContainer, TextView image, TextView location,
      ConstraintLayout locationContainer, ImageView locationIcon,
      LinearLayout paymentMethodContainer, ImageView paymentMethodIcon,
      TextView paymentMethodName, ProgressBar progressBar, PurchaseAmountEditText purchaseAmount,
      TextView purchaseCurrency, TextView purchaseDate, EditText purchaseDescription,
      EditText purchaseNote, TextView refund, FloatingActionButton saveExpenseFab,
      ConstraintLayout sharedExpenseContainer, ImageView sharedExpenseIcon,
      TextView sharedExpenseSummary) {
    // The superclass must be built first; only then can the view fields be assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.amountsContainer = amountsContainer;
    this.budgetSplitContainer = budgetSplitContainer;
    this.budgetSplitDates = budgetSplitDates;
    this.budgetSplitIcon = budgetSplitIcon;
    this.budgetSplitLength = budgetSplitLength;
    this.budgetSplitSummaryContainer = budgetSplitSummaryContainer;
    this.categoryContainer = categoryContainer;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.clearBudgetSplitDatesButton = clearBudgetSplitDatesButton;
    this.clearLocationButton = clearLocationButton;
    this.conversionFees = conversionFees;
    this.country = country;
    this.currencyContainer = currencyContainer;
    this.deleteImageButton = deleteImageButton;
    this.deleteSharedExpenseDetailsButton = deleteSharedExpenseDetailsButton;
    this.exchangeRate = exchangeRate;
    this.homeAmount = homeAmount;
    this.homeAmountContainer = homeAmountContainer;
    this.image = image;
    this.location = location;
    this.locationContainer = locationContainer;
    this.locationIcon = locationIcon;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodIcon = paymentMethodIcon;
    this.paymentMethodName = paymentMethodName;
    this.progressBar = progressBar;
    this.purchaseAmount = purchaseAmount;
    this.purchaseCurrency = purchaseCurrency;
    this.purchaseDate = purchaseDate;
    this.purchaseDescription = purchaseDescription;
    this.purchaseNote = purchaseNote;
    this.refund = refund;
    this.saveExpenseFab = saveExpenseFab;
    this.sharedExpenseContainer = sharedExpenseContainer;
    this.sharedExpenseIcon = sharedExpenseIcon;
    this.sharedExpenseSummary = sharedExpenseSummary;
  }

  /**
   * Implementations store the view model and schedule a rebind so the layout reflects it.
   */
  public abstract void setExpenseEditorViewModel(@Nullable ExpenseEditorViewModel expenseEditorViewModel);

  @Nullable
  public ExpenseEditorViewModel getExpenseEditorViewModel() {
    // Returns whatever was last stored, which may be null.
    return mExpenseEditorViewModel;
  }

  @NonNull
  public static FragmentExpenseEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component when the caller gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExpenseEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentExpenseEditorBinding>inflateInternal(inflater, R.layout.fragment_expense_editor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExpenseEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExpenseEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is neither attached nor given parent layout
    // parameters.
    return ViewDataBinding.<FragmentExpenseEditorBinding>inflateInternal(inflater, R.layout.fragment_expense_editor, null, false, component);
  }

  @NonNull
  public static FragmentExpenseEditorBinding bind(@NonNull View view) {
    // Wraps an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExpenseEditorBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding by this layout's id for the given view and casts the result to this
    // type.
    return (FragmentExpenseEditorBinding)bind(component, view, R.layout.fragment_expense_editor);
  }
}
