/*
 * Abstract binding for the expenses list layout. It holds final references to the filter row, the
 * recycler view, the empty-state views and the scroll-to-top control, and has no bindable
 * variables. Every static factory resolves to inflateInternal or bind with
 * R.layout.fragment_expenses, and the unannotated overloads pass the default binding component.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

public abstract class FragmentExpensesBinding extends ViewDataBinding {
  @NonNull
  public final TextView countryFilter;

  @NonNull
  public final TextView emptyViewBody;

  @NonNull
  public final Group emptyViewGroup;

  @NonNull
  public final ImageView emptyViewImage;

  @NonNull
  public final TextView emptyViewTitle;

  @NonNull
  public final RecyclerView expensesRecyclerView;

  @NonNull
  public final ConstraintLayout filters;

  @NonNull
  public final Flow filtersFlow;

  @NonNull
  public final TextView groupFilter;

  @NonNull
  public final TextView monthFilter;

  @NonNull
  public final TextView noExpensesMatchFiltersText;

  @NonNull
  public final TextView scrollToTopButton;

  /**
   * The base class receives only the component, the root and the local field count; the views are
   * stored in the final fields below.
   */
  protected FragmentExpensesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView countryFilter, TextView emptyViewBody, Group emptyViewGroup,
      ImageView emptyViewImage, TextView emptyViewTitle, RecyclerView expensesRecyclerView,
      ConstraintLayout filters, Flow filtersFlow, TextView groupFilter, TextView monthFilter,
      TextView noExpensesMatchFiltersText, TextView scrollToTopButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryFilter = countryFilter;
    this.emptyViewBody = emptyViewBody;
    this.emptyViewGroup = emptyViewGroup;
    this.emptyViewImage = emptyViewImage;
    this.emptyViewTitle = emptyViewTitle;
    this.expensesRecyclerView = expensesRecyclerView;
    this.filters = filters;
    this.filtersFlow = filtersFlow;
    this.groupFilter = groupFilter;
    this.monthFilter = monthFilter;
    this.noExpensesMatchFiltersText = noExpensesMatchFiltersText;
    this.scrollToTopButton = scrollToTopButton;
  }

  @NonNull
  public static FragmentExpensesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the process-wide default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached root view, so the caller must add it to
    // a hierarchy.
    return ViewDataBinding.<FragmentExpensesBinding>inflateInternal(inflater, R.layout.fragment_expenses, null, false, component);
  }

  @NonNull
  public static FragmentExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExpensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root.
    return ViewDataBinding.<FragmentExpensesBinding>inflateInternal(inflater, R.layout.fragment_expenses, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExpensesBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExpensesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding for the given
    // layout id.
    return (FragmentExpensesBinding)bind(component, view, R.layout.fragment_expenses);
  }
}
