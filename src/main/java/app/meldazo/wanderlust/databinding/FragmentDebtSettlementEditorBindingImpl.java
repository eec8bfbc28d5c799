/*
 * Keeps the shared user name and settlement currency text views of the debt settlement editor in
 * step with a DebtSettlementEditorViewModel. Setting the view model, or a change in either of its
 * two LiveData strings, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then
 * takes and clears the flags under the lock. It re-reads only the LiveData whose bits are set,
 * re-registers their observers and writes the values into the two text views. The static id table
 * tells the constructor which slot of the bindings array holds each view.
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

public class FragmentDebtSettlementEditorBindingImpl extends FragmentDebtSettlementEditorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each layout id to its slot in the bindings array. Slots 0, 1 and 2 (root, shared
        // user name, settlement currency) are not listed here, and the constructor clears the tags
        // of those three views after mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_layout, 3);
        sViewsWithIds.put(R.id.shared_user_balance_info_card_view, 4);
        sViewsWithIds.put(R.id.shared_user_balance_info_label, 5);
        sViewsWithIds.put(R.id.shared_user_photo, 6);
        sViewsWithIds.put(R.id.balance_layout, 7);
        sViewsWithIds.put(R.id.balance_label, 8);
        sViewsWithIds.put(R.id.balance, 9);
        sViewsWithIds.put(R.id.debt_settlement_details_card_view, 10);
        sViewsWithIds.put(R.id.debt_settlement_details_label, 11);
        sViewsWithIds.put(R.id.settlement_date, 12);
        sViewsWithIds.put(R.id.paid_by_layout, 13);
        sViewsWithIds.put(R.id.paid_by_label, 14);
        sViewsWithIds.put(R.id.paid_by_name, 15);
        sViewsWithIds.put(R.id.settlement_currency_layout, 16);
        sViewsWithIds.put(R.id.settlement_currency_label, 17);
        sViewsWithIds.put(R.id.settlement_amount_layout, 18);
        sViewsWithIds.put(R.id.settlement_amount_label, 19);
        sViewsWithIds.put(R.id.settlement_amount, 20);
        sViewsWithIds.put(R.id.home_currency_amount, 21);
        sViewsWithIds.put(R.id.settle_debt_button, 22);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentDebtSettlementEditorBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the bindings array length, covering slots 0 through 22; 22 is the highest slot
        // used in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentDebtSettlementEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of locally observed fields, matching ids 0 and 1 used by onFieldChange
        // and updateLiveDataRegistration. The casts must follow the superclass constructor's
        // parameter order, because views of the same type would otherwise be wired to the wrong
        // fields without a compile error.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[22]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.settlementCurrency.setTag(null);
        this.sharedUserName.setTag(null);
        setRootTag(root);
        // Starts with flag 3 set, so the first executeBindings runs both text branches even before
        // a view model exists. In that case each text view gets a null value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 instead of OR-ing it, replacing any pending bits. Bit 0x8 is in both
                // masks 0xd and 0xe, so every binding is redone.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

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
        // 3 is the id of the view model variable, the same id passed to notifyPropertyChanged. Any
        // other id leaves state unchanged and returns false.
        if (3 == variableId) {
            setDebtSettlementEditorViewModel((app.meldazo.wanderlust.viewmodels.DebtSettlementEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDebtSettlementEditorViewModel(@Nullable app.meldazo.wanderlust.viewmodels.DebtSettlementEditorViewModel DebtSettlementEditorViewModel) {
        this.mDebtSettlementEditorViewModel = DebtSettlementEditorViewModel;
        synchronized(this) {
            // Bit 0x4 is in both 0xd and 0xe, so a new view model, including null, refreshes both
            // text views and re-registers both LiveData observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the first argument given to updateLiveDataRegistration: 0 for the
        // shared user name and 1 for the settlement currency. Any other id is ignored and returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeDebtSettlementEditorViewModelSharedUserName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDebtSettlementEditorViewModelSettlementCurrency((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDebtSettlementEditorViewModelSharedUserName(androidx.lifecycle.MutableLiveData<java.lang.String> DebtSettlementEditorViewModelSharedUserName, int fieldId) {
        // Only a whole-value change (BR._all) marks the field dirty. The true result lets the base
        // class request a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDebtSettlementEditorViewModelSettlementCurrency(androidx.lifecycle.MutableLiveData<java.lang.String> DebtSettlementEditorViewModelSettlementCurrency, int fieldId) {
        if (fieldId == BR._all) {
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
        synchronized(this) {
            // Copying and resetting the flags in one locked step means a change that arrives while
            // binding sets fresh bits. That change then triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String debtSettlementEditorViewModelSettlementCurrencyGetValue = null;
        java.lang.String debtSettlementEditorViewModelSharedUserNameGetValue = null;
        app.meldazo.wanderlust.viewmodels.DebtSettlementEditorViewModel debtSettlementEditorViewModel = mDebtSettlementEditorViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> debtSettlementEditorViewModelSharedUserName = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> debtSettlementEditorViewModelSettlementCurrency = null;

        // 0xf covers all four flags, so the reads are skipped only when nothing is dirty.
        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd is flags 0, 2 and 3: the name LiveData changed, the view model was replaced,
                // or everything was invalidated. For example, with only a currency change (0x2),
                // 0x2 & 0xd is 0, so the name is neither read nor rebound.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (debtSettlementEditorViewModel != null) {
                        // read debtSettlementEditorViewModel.sharedUserName
                        debtSettlementEditorViewModelSharedUserName = debtSettlementEditorViewModel.getSharedUserName();
                    }
                    // Runs even when the LiveData is null, so the observer on a previous view
                    // model's LiveData is replaced or dropped.
                    updateLiveDataRegistration(0, debtSettlementEditorViewModelSharedUserName);

                    if (debtSettlementEditorViewModelSharedUserName != null) {
                        // read debtSettlementEditorViewModel.sharedUserName.getValue()
                        debtSettlementEditorViewModelSharedUserNameGetValue = debtSettlementEditorViewModelSharedUserName.getValue();
                    }
                }
                // 0xe is flags 1, 2 and 3, the currency counterpart of the 0xd mask above.
                if ((dirtyFlags & 0xeL) != 0) {
                    if (debtSettlementEditorViewModel != null) {
                        // read debtSettlementEditorViewModel.settlementCurrency
                        debtSettlementEditorViewModelSettlementCurrency = debtSettlementEditorViewModel.getSettlementCurrency();
                    }
                    updateLiveDataRegistration(1, debtSettlementEditorViewModelSettlementCurrency);

                    if (debtSettlementEditorViewModelSettlementCurrency != null) {
                        // read debtSettlementEditorViewModel.settlementCurrency.getValue()
                        debtSettlementEditorViewModelSettlementCurrencyGetValue = debtSettlementEditorViewModelSettlementCurrency.getValue();
                    }
                }
        }
        // Uses the same mask as the read, so a text view is touched only when its source may have
        // changed. If the view model or LiveData is null, null text is set.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.settlementCurrency, debtSettlementEditorViewModelSettlementCurrencyGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sharedUserName, debtSettlementEditorViewModelSharedUserNameGetValue);
        }
    }
    /**
     * All bits are set at field initialisation, then the constructor's invalidateAll replaces them
     * with 0x8. Bit meanings are listed in the mapping below.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): debtSettlementEditorViewModel.sharedUserName
        flag 1 (0x2L): debtSettlementEditorViewModel.settlementCurrency
        flag 2 (0x4L): debtSettlementEditorViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
