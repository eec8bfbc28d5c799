/*
 * Binds the trip editor layout to a TripEditorViewModel. The trip name field is two-way: its text
 * follows the view model's tripName LiveData, and user edits are written back through an inverse
 * listener. The home-currency field is one-way and shows a resource string while its LiveData
 * value is null. Changes arrive through setTripEditorViewModel or through LiveData observers that
 * the superclass routes into onFieldChange. Each sets a bit in mDirtyFlags and requests a rebind,
 * and executeBindings later consumes those bits to refresh only the affected views. Bits 0x1 and
 * 0x2 mean tripName or homeCurrency changed, 0x4 means the view model was replaced, and 0x8 means
 * a full rebind.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldazo.wanderlust.R;

public class FragmentTripEditorBindingImpl extends FragmentTripEditorBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array, from 3 to 37. Indexes 0 to 2 are
        // not listed here: they hold the root, tripName and homeCurrency, which the constructor
        // reads from bindings[0], [2] and [1].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container_layout, 3);
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.random_image_button, 5);
        sViewsWithIds.put(R.id.add_image_button, 6);
        sViewsWithIds.put(R.id.trip_details_card_view, 7);
        sViewsWithIds.put(R.id.trip_details_label, 8);
        sViewsWithIds.put(R.id.trip_name_layout, 9);
        sViewsWithIds.put(R.id.trip_start_layout, 10);
        sViewsWithIds.put(R.id.trip_start, 11);
        sViewsWithIds.put(R.id.clear_start_button, 12);
        sViewsWithIds.put(R.id.trip_end_layout, 13);
        sViewsWithIds.put(R.id.trip_end, 14);
        sViewsWithIds.put(R.id.clear_end_button, 15);
        sViewsWithIds.put(R.id.trip_companions_card_view, 16);
        sViewsWithIds.put(R.id.trip_companions_view_label, 17);
        sViewsWithIds.put(R.id.trip_companions_recycler_view, 18);
        sViewsWithIds.put(R.id.add_traveller_row, 19);
        sViewsWithIds.put(R.id.empty_trip_companions_text_view, 20);
        sViewsWithIds.put(R.id.add_trip_companions_button, 21);
        sViewsWithIds.put(R.id.trip_budget_card_view, 22);
        sViewsWithIds.put(R.id.budget_view_label, 23);
        sViewsWithIds.put(R.id.budget_switch_label, 24);
        sViewsWithIds.put(R.id.set_budget_switch, 25);
        sViewsWithIds.put(R.id.home_currency_layout, 26);
        sViewsWithIds.put(R.id.budget_layout, 27);
        sViewsWithIds.put(R.id.budget, 28);
        sViewsWithIds.put(R.id.budget_summary, 29);
        sViewsWithIds.put(R.id.country_budgets_card_view, 30);
        sViewsWithIds.put(R.id.country_budgets_label, 31);
        sViewsWithIds.put(R.id.country_budgets_recycler_view, 32);
        sViewsWithIds.put(R.id.add_country_budget_row, 33);
        sViewsWithIds.put(R.id.empty_country_budgets_text_view, 34);
        sViewsWithIds.put(R.id.add_country_budgets_button, 35);
        sViewsWithIds.put(R.id.progress_bar, 36);
        sViewsWithIds.put(R.id.save_trip_fab, 37);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener tripNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires when the user edits tripName, and copies the new text into the view model. If the
        // view model or its tripName LiveData is null, the edit is dropped and nothing is stored.
        @Override
        public void onChange() {
            // Inverse of mTripEditorViewModel.tripName.value
            //         is mTripEditorViewModel.tripName.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tripName);
            // localize variables for thread safety
            // mTripEditorViewModel != null
            boolean mTripEditorViewModelJavaLangObjectNull = false;
            // mTripEditorViewModel.tripName
            androidx.lifecycle.MutableLiveData<java.lang.String> mTripEditorViewModelTripName = null;
            // mTripEditorViewModel
            app.meldazo.wanderlust.viewmodels.TripEditorViewModel mTripEditorViewModel = FragmentTripEditorBindingImpl.this.mTripEditorViewModel;
            // mTripEditorViewModel.tripName != null
            boolean mTripEditorViewModelTripNameJavaLangObjectNull = false;

            mTripEditorViewModelJavaLangObjectNull = (mTripEditorViewModel) != (null);
            if (mTripEditorViewModelJavaLangObjectNull) {

                mTripEditorViewModelTripName = mTripEditorViewModel.getTripName();

                mTripEditorViewModelTripNameJavaLangObjectNull = (mTripEditorViewModelTripName) != (null);
                if (mTripEditorViewModelTripNameJavaLangObjectNull) {

                    mTripEditorViewModelTripName.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // All bits set until invalidateAll() in the constructor narrows it down.
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentTripEditorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Index 37 is the highest used, so the array needs 38 slots for mapBindings to fill.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentTripEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of LiveData slots this class observes: slot 0 for tripName and slot
        // 1 for homeCurrency. These match the cases in onFieldChange and the
        // updateLiveDataRegistration calls.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[33]
            , (android.widget.Button) bindings[35]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[21]
            , (com.google.android.material.textfield.TextInputEditText) bindings[28]
            , (com.google.android.material.textfield.TextInputLayout) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[26]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[36]
            , (android.widget.ImageButton) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[37]
            , (androidx.appcompat.widget.SwitchCompat) bindings[25]
            , (androidx.cardview.widget.CardView) bindings[22]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            );
        // The three views that carry bindings are reset to a null tag once they have been located
        // in the hierarchy.
        this.homeCurrency.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tripName.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x8 alone, so the first executeBindings takes the
        // full-rebind path, which reads every value and installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough here, because bit 0x8 already matches
                // every mask that executeBindings checks.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed. The check happens under the same lock that
            // executeBindings uses to clear the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the variable id this class uses for the view model, the same id passed to
        // notifyPropertyChanged in the setter. Any other id returns false, so a caller can tell
        // that the variable does not belong to this layout.
        if (7 == variableId) {
            setTripEditorViewModel((app.meldazo.wanderlust.viewmodels.TripEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTripEditorViewModel(@Nullable app.meldazo.wanderlust.viewmodels.TripEditorViewModel TripEditorViewModel) {
        // The field is written before the dirty bit is set, so the rebind that follows sees the
        // new view model.
        this.mTripEditorViewModel = TripEditorViewModel;
        synchronized(this) {
            // Bit 0x4 is part of both masks 0xd and 0xe, so replacing the view model refreshes
            // both text fields and moves both LiveData registrations to the new model's objects.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration. An unknown slot
        // returns false, and no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeTripEditorViewModelTripName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTripEditorViewModelHomeCurrency((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTripEditorViewModelTripName(androidx.lifecycle.MutableLiveData<java.lang.String> TripEditorViewModelTripName, int fieldId) {
        // Only fieldId 0, the change of the LiveData value itself, marks tripName dirty. Other ids
        // return false and are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTripEditorViewModelHomeCurrency(androidx.lifecycle.MutableLiveData<java.lang.String> TripEditorViewModelHomeCurrency, int fieldId) {
        // Same rule as for tripName, but it sets bit 0x2, which only the homeCurrency mask 0xe
        // checks.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change that arrives while this
        // method runs sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tripEditorViewModelTripNameGetValue = null;
        java.lang.String tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyGetValueRootLiveDataSoTripEditorFragmentHomeCurrencyGetResourcesGetStringStringSelectCurrency = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> tripEditorViewModelTripName = null;
        java.lang.String tripEditorViewModelHomeCurrencyGetValueRootLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> tripEditorViewModelHomeCurrency = null;
        boolean tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyEmpty = false;
        app.meldazo.wanderlust.viewmodels.TripEditorViewModel tripEditorViewModel = mTripEditorViewModel;

        // 0xf covers all four input bits; the outer block reads nothing when none of them is set.
        if ((dirtyFlags & 0xfL) != 0) {



                // 0xd is 0x1, 0x4 and 0x8 together. For example, flags of 0x1 (only tripName
                // changed) enter this block, while 0x1 & 0xe is 0, so the homeCurrency block is
                // skipped.
                if ((dirtyFlags & 0xdL) != 0) {

                        // read tripEditorViewModel != null ? tripEditorViewModel.tripName : null
                        tripEditorViewModelTripName = (((tripEditorViewModel) != (null)) ? tripEditorViewModel.getTripName() : null);

                        // Moves observer slot 0 onto the current LiveData, so a replaced view
                        // model stops feeding the old object's updates. A null LiveData leaves the
                        // slot empty.
                        updateLiveDataRegistration(0, tripEditorViewModelTripName);


                        // A null LiveData leaves the text value null.
                        if((tripEditorViewModelTripName) != (null)) {
                            // read tripEditorViewModel.tripName.getValue()
                            tripEditorViewModelTripNameGetValue = tripEditorViewModelTripName.getValue();
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {

                        // read tripEditorViewModel != null ? tripEditorViewModel.homeCurrency : null
                        tripEditorViewModelHomeCurrency = (((tripEditorViewModel) != (null)) ? tripEditorViewModel.getHomeCurrency() : null);

                        // Same as slot 0, but for homeCurrency in slot 1.
                        updateLiveDataRegistration(1, tripEditorViewModelHomeCurrency);


                        if((tripEditorViewModelHomeCurrency) != (null)) {
                            // read tripEditorViewModel.homeCurrency.getValue()
                            tripEditorViewModelHomeCurrencyGetValueRootLiveData = tripEditorViewModelHomeCurrency.getValue();
                        }


                        // read (tripEditorViewModel.homeCurrency.getValue()) == (null)
                        tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyEmpty = ((tripEditorViewModelHomeCurrencyGetValueRootLiveData) == (null));
                    // Bits 0x10 and 0x20 record which branch was taken, but only in the local
                    // copy; they are never written back to mDirtyFlags.
                    if((dirtyFlags & 0xeL) != 0) {
                        if(tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyEmpty) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                        // read (tripEditorViewModel.homeCurrency.getValue()) == (null) ? @string/select_currency : tripEditorViewModel.homeCurrency.getValue()
                        tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyGetValueRootLiveDataSoTripEditorFragmentHomeCurrencyGetResourcesGetStringStringSelectCurrency = ((tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyEmpty) ? (homeCurrency.getResources().getString(R.string.select_currency)) : (tripEditorViewModelHomeCurrencyGetValueRootLiveData));
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeCurrency, tripEditorViewModelHomeCurrencyGetValueRootLiveDataSomHomeCurrencyGetValueRootLiveDataSoTripEditorFragmentHomeCurrencyGetResourcesGetStringStringSelectCurrency);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tripName, tripEditorViewModelTripNameGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The watcher is attached only on a full rebind (0x8), that is, after construction or
            // invalidateAll. Later view-model swaps don't reattach it, and they don't need to,
            // because the listener reads mTripEditorViewModel at the moment each edit happens.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tripName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tripNameandroidTextAttrChanged);
        }
    }

}
