/*
 * Holds direct references to the views of the trip editor layout and the view model that the
 * layout's expressions read. A caller gets an instance from one of the static inflate or bind
 * factories; all of them hand R.layout.fragment_trip_editor to the ViewDataBinding helpers, which
 * pick the concrete subclass. That subclass passes each located view to the protected constructor,
 * which stores it in a final field. The view model is the one piece of mutable shared state: the
 * subclass writes it through setTripEditorViewModel, and both its bindings and
 * getTripEditorViewModel read it from mTripEditorViewModel.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.TripEditorViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentTripEditorBinding extends ViewDataBinding {
  @NonNull
  public final TextView addCountryBudgetRow;

  @NonNull
  public final Button addCountryBudgetsButton;

  @NonNull
  public final ImageButton addImageButton;

  @NonNull
  public final TextView addTravellerRow;

  @NonNull
  public final Button addTripCompanionsButton;

  @NonNull
  public final TextInputEditText budget;

  @NonNull
  public final TextInputLayout budgetLayout;

  @NonNull
  public final TextView budgetSummary;

  @NonNull
  public final TextView budgetSwitchLabel;

  @NonNull
  public final TextView budgetViewLabel;

  @NonNull
  public final ImageView clearEndButton;

  @NonNull
  public final ImageView clearStartButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final CardView countryBudgetsCardView;

  @NonNull
  public final TextView countryBudgetsLabel;

  @NonNull
  public final RecyclerView countryBudgetsRecyclerView;

  @NonNull
  public final TextView emptyCountryBudgetsTextView;

  @NonNull
  public final TextView emptyTripCompanionsTextView;

  @NonNull
  public final TextInputEditText homeCurrency;

  @NonNull
  public final TextInputLayout homeCurrencyLayout;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton randomImageButton;

  @NonNull
  public final FloatingActionButton saveTripFab;

  @NonNull
  public final SwitchCompat setBudgetSwitch;

  @NonNull
  public final CardView tripBudgetCardView;

  @NonNull
  public final CardView tripCompanionsCardView;

  @NonNull
  public final RecyclerView tripCompanionsRecyclerView;

  @NonNull
  public final TextView tripCompanionsViewLabel;

  @NonNull
  public final CardView tripDetailsCardView;

  @NonNull
  public final TextView tripDetailsLabel;

  @NonNull
  public final TextInputEditText tripEnd;

  @NonNull
  public final TextInputLayout tripEndLayout;

  @NonNull
  public final TextInputEditText tripName;

  @NonNull
  public final TextInputLayout tripNameLayout;

  @NonNull
  public final TextInputEditText tripStart;

  @NonNull
  public final TextInputLayout tripStartLayout;

  @Bindable
  protected TripEditorViewModel mTripEditorViewModel;

  /**
   * _localFieldCount tells the superclass how many observable slots the subclass will track. The
   * view arguments arrive in the same order as the fields and are stored one-to-one.
   */
  protected FragmentTripEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addCountryBudgetRow, Button addCountryBudgetsButton, ImageButton addImageButton,
      TextView addTravellerRow, Button addTripCompanionsButton, TextInputEditText budget,
      TextInputLayout budgetLayout, TextView budgetSummary, TextView budgetSwitchLabel,
      TextView budgetViewLabel, ImageView clearEndButton, ImageView clearStartButton,
      ConstraintLayout containerLayout, CardView countryBudgetsCardView,
      TextView countryBudgetsLabel, RecyclerView countryBudgetsRecyclerView,
      TextView emptyCountryBudgetsTextView, TextView emptyTripCompanionsTextView,
      TextInputEditText homeCurrency, TextInputLayout homeCurrencyLayout, ImageView image,
      ProgressBar progressBar, ImageButton randomImageButton, FloatingActionButton saveTripFab,
      SwitchCompat setBudgetSwitch, CardView tripBudgetCardView, CardView tripCompanionsCardView,
      RecyclerView tripCompanionsRecyclerView, TextView tripCompanionsViewLabel,
      CardView tripDetailsCardView, TextView tripDetailsLabel, TextInputEditText tripEnd,
      TextInputLayout tripEndLayout, TextInputEditText tripName, TextInputLayout tripNameLayout,
      TextInputEditText tripStart, TextInputLayout tripStartLayout) {
    // The superclass call must come first, because it sets up the root view and the observer slots
    // that the subclass's later registrations index into.
    super(_bindingComponent, _root, _localFieldCount);
    this.addCountryBudgetRow = addCountryBudgetRow;
    this.addCountryBudgetsButton = addCountryBudgetsButton;
    this.addImageButton = addImageButton;
    this.addTravellerRow = addTravellerRow;
    this.addTripCompanionsButton = addTripCompanionsButton;
    this.budget = budget;
    this.budgetLayout = budgetLayout;
    this.budgetSummary = budgetSummary;
    this.budgetSwitchLabel = budgetSwitchLabel;
    this.budgetViewLabel = budgetViewLabel;
    this.clearEndButton = clearEndButton;
    this.clearStartButton = clearStartButton;
    this.containerLayout = containerLayout;
    this.countryBudgetsCardView = countryBudgetsCardView;
    this.countryBudgetsLabel = countryBudgetsLabel;
    this.countryBudgetsRecyclerView = countryBudgetsRecyclerView;
    this.emptyCountryBudgetsTextView = emptyCountryBudgetsTextView;
    this.emptyTripCompanionsTextView = emptyTripCompanionsTextView;
    this.homeCurrency = homeCurrency;
    this.homeCurrencyLayout = homeCurrencyLayout;
    this.image = image;
    this.progressBar = progressBar;
    this.randomImageButton = randomImageButton;
    this.saveTripFab = saveTripFab;
    this.setBudgetSwitch = setBudgetSwitch;
    this.tripBudgetCardView = tripBudgetCardView;
    this.tripCompanionsCardView = tripCompanionsCardView;
    this.tripCompanionsRecyclerView = tripCompanionsRecyclerView;
    this.tripCompanionsViewLabel = tripCompanionsViewLabel;
    this.tripDetailsCardView = tripDetailsCardView;
    this.tripDetailsLabel = tripDetailsLabel;
    this.tripEnd = tripEnd;
    this.tripEndLayout = tripEndLayout;
    this.tripName = tripName;
    this.tripNameLayout = tripNameLayout;
    this.tripStart = tripStart;
    this.tripStartLayout = tripStartLayout;
  }

  /**
   * Left abstract so the subclass can both store the value and mark its dependent bindings dirty.
   * Passing null is allowed and clears the bound values.
   */
  public abstract void setTripEditorViewModel(@Nullable TripEditorViewModel tripEditorViewModel);

  @Nullable
  public TripEditorViewModel getTripEditorViewModel() {
    return mTripEditorViewModel;
  }

  /**
   * Uses the app-wide default binding component. The new hierarchy is not attached to any parent.
   */
  @NonNull
  public static FragmentTripEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root with attachToRoot false means the root view gets no layout params from a
    // parent; the caller must add it somewhere itself.
    return ViewDataBinding.<FragmentTripEditorBinding>inflateInternal(inflater, R.layout.fragment_trip_editor, null, false, component);
  }

  @NonNull
  public static FragmentTripEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params for the inflated root view; when attachToRoot is true the view
    // is also added to root right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTripEditorBinding>inflateInternal(inflater, R.layout.fragment_trip_editor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripEditorBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass returns a general binding for the layout id, and the cast narrows it. This
    // only holds if the view really was inflated from fragment_trip_editor.
    return (FragmentTripEditorBinding)bind(component, view, R.layout.fragment_trip_editor);
  }
}
