/*
 * Holds typed references to the views of the country budget editor layout, plus the view model
 * bound to it, and offers static factories that either inflate
 * R.layout.fragment_country_budget_editor or wrap a view already inflated from it. Every factory
 * overload without a component argument forwards DataBindingUtil.getDefaultComponent() to its
 * component-taking twin. All overloads end in ViewDataBinding.inflateInternal or bind, so the
 * concrete subclass returned is the one the data binding library registers for that layout id. The
 * view fields are set once in the constructor, while the model reference changes only through the
 * abstract setter a concrete binding implements.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.CountryBudgetEditorViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCountryBudgetEditorBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText budget;

  @NonNull
  public final TextInputEditText budgetCurrency;

  @NonNull
  public final TextInputLayout budgetCurrencyLayout;

  @NonNull
  public final TextInputLayout budgetLayout;

  @NonNull
  public final TextView budgetSummary;

  @NonNull
  public final TextView budgetSwitchLabel;

  @NonNull
  public final ImageView clearEndButton;

  @NonNull
  public final ImageView clearStartButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextInputEditText country;

  @NonNull
  public final CardView countryBudgetCardView;

  @NonNull
  public final CardView countryBudgetDetailsCardView;

  @NonNull
  public final TextView countryBudgetViewLabel;

  @NonNull
  public final TextView countryDetailsLabel;

  @NonNull
  public final TextInputEditText countryEnd;

  @NonNull
  public final TextInputLayout countryEndLayout;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final TextInputEditText countryStart;

  @NonNull
  public final TextInputLayout countryStartLayout;

  @NonNull
  public final SwitchCompat setBudgetSwitch;

  @Bindable
  protected CountryBudgetEditorViewModel mCountryBudgetEditorViewModel;

  /**
   * The view arguments arrive in alphabetical order of field name, not layout order, so a subclass
   * must pass them exactly in this signature's order. _localFieldCount is handed to
   * ViewDataBinding as the number of observable fields the binding will watch.
   */
  protected FragmentCountryBudgetEditorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText budget, TextInputEditText budgetCurrency,
      TextInputLayout budgetCurrencyLayout, TextInputLayout budgetLayout, TextView budgetSummary,
      TextView budgetSwitchLabel, ImageView clearEndButton, ImageView clearStartButton,
      ConstraintLayout containerLayout, TextInputEditText country, CardView countryBudgetCardView,
      CardView countryBudgetDetailsCardView, TextView countryBudgetViewLabel,
      TextView countryDetailsLabel, TextInputEditText countryEnd, TextInputLayout countryEndLayout,
      TextInputLayout countryLayout, TextInputEditText countryStart,
      TextInputLayout countryStartLayout, SwitchCompat setBudgetSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.budget = budget;
    this.budgetCurrency = budgetCurrency;
    this.budgetCurrencyLayout = budgetCurrencyLayout;
    this.budgetLayout = budgetLayout;
    this.budgetSummary = budgetSummary;
    this.budgetSwitchLabel = budgetSwitchLabel;
    this.clearEndButton = clearEndButton;
    this.clearStartButton = clearStartButton;
    this.containerLayout = containerLayout;
    this.country = country;
    this.countryBudgetCardView = countryBudgetCardView;
    this.countryBudgetDetailsCardView = countryBudgetDetailsCardView;
    this.countryBudgetViewLabel = countryBudgetViewLabel;
    this.countryDetailsLabel = countryDetailsLabel;
    this.countryEnd = countryEnd;
    this.countryEndLayout = countryEndLayout;
    this.countryLayout = countryLayout;
    this.countryStart = countryStart;
    this.countryStartLayout = countryStartLayout;
    this.setBudgetSwitch = setBudgetSwitch;
  }

  /**
   * The concrete binding stores the argument in mCountryBudgetEditorViewModel, marks its dirty bit
   * and requests a rebind; null is accepted.
   */
  public abstract void setCountryBudgetEditorViewModel(
      @Nullable CountryBudgetEditorViewModel countryBudgetEditorViewModel);

  /**
   * Returns null until a model has been set.
   */
  @Nullable
  public CountryBudgetEditorViewModel getCountryBudgetEditorViewModel() {
    return mCountryBudgetEditorViewModel;
  }

  /**
   * root supplies layout parameters as in LayoutInflater.inflate, even when attachToRoot is false
   * and the view is not added to it.
   */
  @NonNull
  public static FragmentCountryBudgetEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This overload and the other component-taking overloads are deprecated, so new callers should
   * use the ones that pass the default component.
   */
  @NonNull
  @Deprecated
  public static FragmentCountryBudgetEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCountryBudgetEditorBinding>inflateInternal(inflater, R.layout.fragment_country_budget_editor, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static FragmentCountryBudgetEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCountryBudgetEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCountryBudgetEditorBinding>inflateInternal(inflater, R.layout.fragment_country_budget_editor, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_country_budget_editor instead of
   * inflating a new one.
   */
  public static FragmentCountryBudgetEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCountryBudgetEditorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view passed in must come from this layout.
    return (FragmentCountryBudgetEditorBinding)bind(component, view, R.layout.fragment_country_budget_editor);
  }
}
