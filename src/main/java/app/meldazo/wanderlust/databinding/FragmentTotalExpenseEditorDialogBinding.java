/*
 * Holds typed references to the six views of the fragment_total_expense_editor_dialog layout: two
 * currency TextViews, plus a TextInputEditText and a TextInputLayout for each of the expense total
 * and the conversion fee. The static inflate and bind methods each forward to a ViewDataBinding
 * helper with that layout id, and the overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). The resulting subclass supplies the views through the
 * protected constructor.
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

import app.meldazo.wanderlust.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentTotalExpenseEditorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView conversionCurrency;

  @NonNull
  public final TextInputEditText conversionFee;

  @NonNull
  public final TextInputLayout conversionFeeLayout;

  @NonNull
  public final TextView expenseCurrency;

  @NonNull
  public final TextInputEditText expenseTotal;

  @NonNull
  public final TextInputLayout expenseTotalLayout;

  /**
   * Views arrive in alphabetical field order, and a subclass must pass its casts in that order.
   * Swapping the two TextInputEditText arguments, or the two TextInputLayout ones, would compile
   * yet route each field to the other input.
   */
  protected FragmentTotalExpenseEditorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView conversionCurrency, TextInputEditText conversionFee,
      TextInputLayout conversionFeeLayout, TextView expenseCurrency,
      TextInputEditText expenseTotal, TextInputLayout expenseTotalLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversionCurrency = conversionCurrency;
    this.conversionFee = conversionFee;
    this.conversionFeeLayout = conversionFeeLayout;
    this.expenseCurrency = expenseCurrency;
    this.expenseTotal = expenseTotal;
    this.expenseTotalLayout = expenseTotalLayout;
  }

  @NonNull
  public static FragmentTotalExpenseEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentTotalExpenseEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout parameters, which lets the caller
    // add the view to a hierarchy later.
    return ViewDataBinding.<FragmentTotalExpenseEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_total_expense_editor_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTotalExpenseEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentTotalExpenseEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's XML layout_* attributes are not applied, so prefer the ViewGroup
    // overload when they matter.
    return ViewDataBinding.<FragmentTotalExpenseEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_total_expense_editor_dialog, null, false, component);
  }

  @NonNull
  public static FragmentTotalExpenseEditorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentTotalExpenseEditorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentTotalExpenseEditorDialogBinding)bind(component, view, R.layout.fragment_total_expense_editor_dialog);
  }
}
