/*
 * Gives typed access to the seven views of the share expense dialog layout: four TextViews, a
 * Spinner, a FloatingActionButton and a RecyclerView. Static inflate overloads build the layout
 * with or without a parent, and bind overloads attach to an already inflated view. All of them end
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_share_expense_dialog, and those without a component argument forward
 * DataBindingUtil's default component.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentShareExpenseDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView expenseTotal;

  @NonNull
  public final TextView expenseTotalLabel;

  @NonNull
  public final Spinner payerSpinner;

  @NonNull
  public final TextView payerSpinnerLabel;

  @NonNull
  public final FloatingActionButton saveButton;

  @NonNull
  public final RecyclerView sharedExpensesRecyclerView;

  @NonNull
  public final TextView sharedExpensesRecyclerViewLabel;

  /**
   * Views come in alphabetical order of field name, and each is assigned by position; a subclass
   * must keep this exact order, since four of the parameters are TextViews that the compiler
   * cannot tell apart.
   */
  protected FragmentShareExpenseDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView expenseTotal, TextView expenseTotalLabel, Spinner payerSpinner,
      TextView payerSpinnerLabel, FloatingActionButton saveButton,
      RecyclerView sharedExpensesRecyclerView, TextView sharedExpensesRecyclerViewLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expenseTotal = expenseTotal;
    this.expenseTotalLabel = expenseTotalLabel;
    this.payerSpinner = payerSpinner;
    this.payerSpinnerLabel = payerSpinnerLabel;
    this.saveButton = saveButton;
    this.sharedExpensesRecyclerView = sharedExpensesRecyclerView;
    this.sharedExpensesRecyclerViewLabel = sharedExpensesRecyclerViewLabel;
  }

  @NonNull
  public static FragmentShareExpenseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareExpenseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentShareExpenseDialogBinding>inflateInternal(inflater, R.layout.fragment_share_expense_dialog, null, false, component);
  }

  @NonNull
  public static FragmentShareExpenseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout params; when true, the tree is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShareExpenseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id and parent options pass through unchanged; the explicit type argument types
    // the result as this binding.
    return ViewDataBinding.<FragmentShareExpenseDialogBinding>inflateInternal(inflater, R.layout.fragment_share_expense_dialog, root, attachToRoot, component);
  }

  /**
   * For a view already inflated from the share expense dialog layout; the default component is
   * supplied.
   */
  public static FragmentShareExpenseDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareExpenseDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only when the view came from fragment_share_expense_dialog, because bind
    // picks the binding class from that id.
    return (FragmentShareExpenseDialogBinding)bind(component, view, R.layout.fragment_share_expense_dialog);
  }
}
