/*
 * Keeps the budgetCurrency text field of the country budget editor layout in step with the view
 * model's budgetCurrency LiveData, and resolves every other view only by id. A long of dirty bits
 * records what changed: 0x1 for a new LiveData value, 0x2 for a new view model, 0x4 for a full
 * invalidation. Setting a model, or a LiveData change, sets a bit and requests a rebind.
 * executeBindings later copies and clears the bits under the lock, re-reads the LiveData from the
 * current model, re-registers it as observed field 0, and writes its value into budgetCurrency.
 */
package app.meldazo.wanderlust.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.BR;
import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.CountryBudgetEditorViewModel;

public class FragmentCountryBudgetEditorBindingImpl extends FragmentCountryBudgetEditorBinding {

  /**
   * No included layouts, so mapBindings has nothing extra to resolve.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slots 0 and 1 are absent: bindings[0]
    // is the root and bindings[1] is budgetCurrency, both found by their binding tags, as the
    // setTag(null) calls in the constructor show.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container_layout, 2);
    sViewsWithIds.put(R.id.country_budget_details_card_view, 3);
    sViewsWithIds.put(R.id.country_details_label, 4);
    sViewsWithIds.put(R.id.country_layout, 5);
    sViewsWithIds.put(R.id.country, 6);
    sViewsWithIds.put(R.id.country_start_layout, 7);
    sViewsWithIds.put(R.id.country_start, 8);
    sViewsWithIds.put(R.id.clear_start_button, 9);
    sViewsWithIds.put(R.id.country_end_layout, 10);
    sViewsWithIds.put(R.id.country_end, 11);
    sViewsWithIds.put(R.id.clear_end_button, 12);
    sViewsWithIds.put(R.id.country_budget_card_view, 13);
    sViewsWithIds.put(R.id.country_budget_view_label, 14);
    sViewsWithIds.put(R.id.budget_switch_label, 15);
    sViewsWithIds.put(R.id.set_budget_switch, 16);
    sViewsWithIds.put(R.id.budget_currency_layout, 17);
    sViewsWithIds.put(R.id.budget_layout, 18);
    sViewsWithIds.put(R.id.budget, 19);
    sViewsWithIds.put(R.id.budget_summary, 20);
  }

  // views
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  /**
   * 21 is the size of the bindings array: the root, budgetCurrency and the 19 id-mapped views in
   * slots 2 to 20.
   */
  public FragmentCountryBudgetEditorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  /**
   * Each index must match sViewsWithIds. For example, budget is read from bindings[19] because
   * R.id.budget is mapped to 19.
   */
  private FragmentCountryBudgetEditorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 1 observed field, matching the single budgetCurrency LiveData that executeBindings registers
    // in slot 0.
    super(bindingComponent, root, 1
      , (com.google.android.material.textfield.TextInputEditText) bindings[19]
      , (com.google.android.material.textfield.TextInputEditText) bindings[1]
      , (com.google.android.material.textfield.TextInputLayout) bindings[17]
      , (com.google.android.material.textfield.TextInputLayout) bindings[18]
      , (android.widget.TextView) bindings[20]
      , (android.widget.TextView) bindings[15]
      , (android.widget.ImageView) bindings[12]
      , (android.widget.ImageView) bindings[9]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
      , (com.google.android.material.textfield.TextInputEditText) bindings[6]
      , (androidx.cardview.widget.CardView) bindings[13]
      , (androidx.cardview.widget.CardView) bindings[3]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[4]
      , (com.google.android.material.textfield.TextInputEditText) bindings[11]
      , (com.google.android.material.textfield.TextInputLayout) bindings[10]
      , (com.google.android.material.textfield.TextInputLayout) bindings[5]
      , (com.google.android.material.textfield.TextInputEditText) bindings[8]
      , (com.google.android.material.textfield.TextInputLayout) bindings[7]
      , (androidx.appcompat.widget.SwitchCompat) bindings[16]
      );
    // Clears the tag that marked this view for lookup.
    this.budgetCurrency.setTag(null);
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so later lookups of that view return this instance.
    setRootTag(root);
    // Schedules the first bind, so the currency text is filled from whatever model is set by the
    // time it runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the full-invalidate bit is set, but any bit within 0x7 makes executeBindings
        // refresh the currency text.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  /**
   * True from any change until the next executeBindings clears the flags.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the variable id this binding also passes to notifyPropertyChanged in the setter. Any
    // other id returns false, so callers can tell the variable does not belong to this layout. A
    // value of the wrong type fails the cast with ClassCastException.
    if (2 == variableId) {
      setCountryBudgetEditorViewModel((CountryBudgetEditorViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the model, then sets bit 0x2 under the lock, notifies observers of property 2 and
   * requests a rebind. With null, the next pass registers no LiveData and passes null text to
   * setText.
   */
  public void setCountryBudgetEditorViewModel(
      @Nullable CountryBudgetEditorViewModel CountryBudgetEditorViewModel) {
    this.mCountryBudgetEditorViewModel = CountryBudgetEditorViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeCountryBudgetEditorViewModelBudgetCurrency((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  /**
   * A LiveData change arrives with fieldId BR._all; it sets bit 0x1 and returns true so that a
   * rebind is scheduled. Any other fieldId returns false.
   */
  private boolean onChangeCountryBudgetEditorViewModelBudgetCurrency(androidx.lifecycle.MutableLiveData<java.lang.String> CountryBudgetEditorViewModelBudgetCurrency, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String countryBudgetEditorViewModelBudgetCurrencyGetValue = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> CountryBudgetEditorViewModelBudgetCurrency = null;
    app.meldazo.wanderlust.viewmodels.CountryBudgetEditorViewModel countryBudgetEditorViewModel = mCountryBudgetEditorViewModel;

    // 0x7 covers all three bits, so a new model, a new currency value and a full invalidation all
    // take the same re-read path.
    if ((dirtyFlags & 0x7L) != 0) {



                if (countryBudgetEditorViewModel != null) {
                  // read CountryBudgetEditorViewModel.budgetCurrency
                  CountryBudgetEditorViewModelBudgetCurrency = countryBudgetEditorViewModel.getBudgetCurrency();
                }
                // Runs even when the LiveData is null, so the previous model's LiveData stops
                // being observed once the model is replaced or cleared. LiveData updates reach
                // this binding only while a lifecycle owner is set on it.
                updateLiveDataRegistration(0, CountryBudgetEditorViewModelBudgetCurrency);


                if (CountryBudgetEditorViewModelBudgetCurrency != null) {
                  // read CountryBudgetEditorViewModel.budgetCurrency.getValue()
                  countryBudgetEditorViewModelBudgetCurrencyGetValue = CountryBudgetEditorViewModelBudgetCurrency.getValue();
                }
    }
    // Example: setting a model whose budgetCurrency holds a value sets 0x2, so this branch writes
    // that value; with a null model, null is written.
    if ((dirtyFlags & 0x7L) != 0) {

      // One-way only: text the user types is not pushed back into the LiveData.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.budgetCurrency, countryBudgetEditorViewModelBudgetCurrencyGetValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): countryBudgetEditorViewModel.budgetCurrency
      flag 1 (0x2L): countryBudgetEditorViewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
