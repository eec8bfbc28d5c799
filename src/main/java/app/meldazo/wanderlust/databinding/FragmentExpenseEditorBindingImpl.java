/*
 * Binds the expense editor layout to an ExpenseEditorViewModel, keeping two text fields (purchase
 * description and purchase note) in two-way sync with the view model's MutableLiveData strings.
 * The static id table gives each named view a slot in the bindings array, and the private
 * constructor passes those slots to the parent as typed views. A new view model or a LiveData
 * change sets a bit in mDirtyFlags and requests a rebind. executeBindings then takes and clears
 * those bits and pushes only the affected values into the views. The two inverse listeners run the
 * other way, copying edited text back into the LiveData.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldazo.wanderlust.R;

public class FragmentExpenseEditorBindingImpl extends FragmentExpenseEditorBinding {

    /**
     * Null because mapBindings gets no included sub-layouts to wire up for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a view id with its slot in the bindings array. Slots 0 to 2 are not
        // listed: 0 is the root coordinator layout, and 1 and 2 are the description and note
        // EditTexts, which mapBindings finds without this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.amounts_container, 3);
        sViewsWithIds.put(R.id.purchase_amount, 4);
        sViewsWithIds.put(R.id.home_amount_container, 5);
        sViewsWithIds.put(R.id.home_amount, 6);
        sViewsWithIds.put(R.id.conversion_fees, 7);
        sViewsWithIds.put(R.id.currency_container, 8);
        sViewsWithIds.put(R.id.purchase_currency, 9);
        sViewsWithIds.put(R.id.exchange_rate, 10);
        sViewsWithIds.put(R.id.refund, 11);
        sViewsWithIds.put(R.id.purchase_date, 12);
        sViewsWithIds.put(R.id.category_container, 13);
        sViewsWithIds.put(R.id.category_icon, 14);
        sViewsWithIds.put(R.id.category_name, 15);
        sViewsWithIds.put(R.id.country, 16);
        sViewsWithIds.put(R.id.payment_method_container, 17);
        sViewsWithIds.put(R.id.payment_method_icon, 18);
        sViewsWithIds.put(R.id.payment_method_name, 19);
        sViewsWithIds.put(R.id.location_container, 20);
        sViewsWithIds.put(R.id.location_icon, 21);
        sViewsWithIds.put(R.id.location, 22);
        sViewsWithIds.put(R.id.clear_location_button, 23);
        sViewsWithIds.put(R.id.budget_split_container, 24);
        sViewsWithIds.put(R.id.budget_split_icon, 25);
        sViewsWithIds.put(R.id.budget_split_summary_container, 26);
        sViewsWithIds.put(R.id.budget_split_dates, 27);
        sViewsWithIds.put(R.id.budget_split_length, 28);
        sViewsWithIds.put(R.id.clear_budget_split_dates_button, 29);
        sViewsWithIds.put(R.id.shared_expense_container, 30);
        sViewsWithIds.put(R.id.shared_expense_icon, 31);
        sViewsWithIds.put(R.id.shared_expense_summary, 32);
        sViewsWithIds.put(R.id.delete_shared_expense_details_button, 33);
        sViewsWithIds.put(R.id.image, 34);
        sViewsWithIds.put(R.id.delete_image_button, 35);
        sViewsWithIds.put(R.id.progress_bar, 36);
        sViewsWithIds.put(R.id.save_expense_fab, 37);
    }
    /**
     * The root view, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentExpenseEditorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the size of the bindings array, covering slots 0 through 37, the highest index in
        // the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentExpenseEditorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count: slot 0 observes the note LiveData and slot 1 observes
        // the description LiveData, matching the ids used by updateLiveDataRegistration and
        // onFieldChange. The cast arguments must stay in the parent constructor's parameter order,
        // or views will be assigned to the wrong fields.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ProgressBar) bindings[36]
            , (app.meldazo.wanderlust.utils.PurchaseAmountEditText) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[32]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tags that mapBindings used to locate these views, so the views carry no
        // leftover tag values.
        this.mboundView0.setTag(null);
        this.purchaseDescription.setTag(null);
        this.purchaseNote.setTag(null);
        // Stores this binding on the root view so later lookups from that view return this
        // instance.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings installs the text watchers and loads
        // both initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which LiveData observer callbacks and setters write and
        // executeBindings reads and clears.
        synchronized(this) {
                // 0x8 is flag 3, which belongs to no expression. It also falls inside both the 0xd
                // and 0xe masks, so one full pass re-reads both LiveData values and re-attaches
                // the text watchers.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it here, so several invalidations close
        // together are merged into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings still has work to do; this binding has no
            // child bindings to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than 4 return false, telling the caller this binding has no such variable.
        boolean variableSet = true;
        // 4 is the binding id of expenseEditorViewModel
        if (4 == variableId) {
            // Casting a non-null object of any other type throws ClassCastException.
            setExpenseEditorViewModel((app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setExpenseEditorViewModel(@Nullable app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel ExpenseEditorViewModel) {
        // The field is assigned before the flag is raised, so the pass that the flag triggers
        // reads the new view model.
        this.mExpenseEditorViewModel = ExpenseEditorViewModel;
        synchronized(this) {
            // 0x4 is flag 2, part of both 0xd and 0xe. Replacing the view model therefore re-reads
            // both LiveData objects and moves both observers to the new ones.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding's own property 4, the same id accepted by
        // setVariable.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is the note and 1 is the
        // description. A true result records the change, and false for any other slot ignores it.
        switch (localFieldId) {
            case 0 :
                return onChangeExpenseEditorViewModelPurchaseNote((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeExpenseEditorViewModelPurchaseDescription((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeExpenseEditorViewModelPurchaseNote(androidx.lifecycle.MutableLiveData<java.lang.String> ExpenseEditorViewModelPurchaseNote, int fieldId) {
        // Only field id 0, the LiveData value itself, is acted on; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is in mask 0xd but not in 0xe, so only the note is re-read and re-set on
                    // the next pass.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeExpenseEditorViewModelPurchaseDescription(androidx.lifecycle.MutableLiveData<java.lang.String> ExpenseEditorViewModelPurchaseDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 is in mask 0xe but not in 0xd, so only the description is refreshed.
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
            // Taking and clearing the flags under one lock means a change that arrives during this
            // pass sets a fresh bit and causes another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String expenseEditorViewModelPurchaseDescriptionGetValue = null;
        java.lang.String expenseEditorViewModelPurchaseNoteGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> expenseEditorViewModelPurchaseNote = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> expenseEditorViewModelPurchaseDescription = null;
        // The field is read once into a local, so a setter running concurrently cannot swap the
        // view model partway through the pass.
        app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel expenseEditorViewModel = mExpenseEditorViewModel;

        // 0xf covers all four flags, so the reads below are skipped only when nothing is dirty.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8: the note changed, the view model was replaced, or everything was
            // invalidated. For example, after setExpenseEditorViewModel the flags are 0x4, and
            // both 0x4&0xd and 0x4&0xe are nonzero, so both blocks run.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (expenseEditorViewModel != null) {
                        // read expenseEditorViewModel.purchaseNote
                        expenseEditorViewModelPurchaseNote = expenseEditorViewModel.getPurchaseNote();
                    }
                    // This runs even when the reference is null, which detaches slot 0 from any
                    // earlier LiveData so a replaced view model stops triggering rebinds.
                    updateLiveDataRegistration(0, expenseEditorViewModelPurchaseNote);


                    // If the view model or its LiveData is null, the value stays null and the note
                    // field is given null text.
                    if (expenseEditorViewModelPurchaseNote != null) {
                        // read expenseEditorViewModel.purchaseNote.getValue()
                        expenseEditorViewModelPurchaseNoteGetValue = expenseEditorViewModelPurchaseNote.getValue();
                    }
            }
            // 0xe is 0x2|0x4|0x8, the description counterpart of the 0xd test above.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (expenseEditorViewModel != null) {
                        // read expenseEditorViewModel.purchaseDescription
                        expenseEditorViewModelPurchaseDescription = expenseEditorViewModel.getPurchaseDescription();
                    }
                    updateLiveDataRegistration(1, expenseEditorViewModelPurchaseDescription);


                    if (expenseEditorViewModelPurchaseDescription != null) {
                        // read expenseEditorViewModel.purchaseDescription.getValue()
                        expenseEditorViewModelPurchaseDescriptionGetValue = expenseEditorViewModelPurchaseDescription.getValue();
                    }
            }
        }
        // Uses the same 0xe mask as the read, so the text is set only when the value was actually
        // re-read.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.purchaseDescription, expenseEditorViewModelPurchaseDescriptionGetValue);
        }
        // Only the 0x8 flag from invalidateAll attaches the watchers, so they are not replaced on
        // every value change or keystroke.
        if ((dirtyFlags & 0x8L) != 0) {

            // The before, on and after callbacks are null, so only the inverse listener reacts to
            // edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.purchaseDescription, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, purchaseDescriptionandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.purchaseNote, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, purchaseNoteandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.purchaseNote, expenseEditorViewModelPurchaseNoteGetValue);
        }
    }
    /**
     * Copies the description field's current text into the view model's LiveData. If the view
     * model or that LiveData is null, nothing is written and the edit exists only in the view.
     */
    private androidx.databinding.InverseBindingListener purchaseDescriptionandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of expenseEditorViewModel.purchaseDescription.getValue()
            //         is expenseEditorViewModel.purchaseDescription.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(purchaseDescription);
            // localize variables for thread safety
            // expenseEditorViewModel
            app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel expenseEditorViewModel = mExpenseEditorViewModel;
            // expenseEditorViewModel.purchaseDescription
            androidx.lifecycle.MutableLiveData<java.lang.String> expenseEditorViewModelPurchaseDescription = null;
            // expenseEditorViewModel != null
            boolean expenseEditorViewModelJavaLangObjectNull = false;



            // Uses the local copy taken above, so the null check and the use below see the same
            // instance.
            expenseEditorViewModelJavaLangObjectNull = (expenseEditorViewModel) != (null);
            if (expenseEditorViewModelJavaLangObjectNull) {


                // read expenseEditorViewModel.purchaseDescription
                expenseEditorViewModelPurchaseDescription = expenseEditorViewModel.getPurchaseDescription();

                boolean expenseEditorViewModelPurchaseDescriptionJavaLangObjectNull = false;
                // read expenseEditorViewModel.purchaseDescription != null
                expenseEditorViewModelPurchaseDescriptionJavaLangObjectNull = (expenseEditorViewModelPurchaseDescription) != (null);
                if (expenseEditorViewModelPurchaseDescriptionJavaLangObjectNull) {




                    // The write fires the LiveData observer on slot 1, which sets flag 0x2 and
                    // triggers a rebind that pushes the same text back into the field.
                    expenseEditorViewModelPurchaseDescription.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same as the description listener, but for the note field; its write-back triggers flag 0x1
     * through slot 0.
     */
    private androidx.databinding.InverseBindingListener purchaseNoteandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of expenseEditorViewModel.purchaseNote.getValue()
            //         is expenseEditorViewModel.purchaseNote.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(purchaseNote);
            // localize variables for thread safety
            // expenseEditorViewModel
            app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel expenseEditorViewModel = mExpenseEditorViewModel;
            // expenseEditorViewModel != null
            boolean expenseEditorViewModelJavaLangObjectNull = false;
            // expenseEditorViewModel.purchaseNote
            androidx.lifecycle.MutableLiveData<java.lang.String> expenseEditorViewModelPurchaseNote = null;



            // Checked on the local copy, for the same reason as in the description listener.
            expenseEditorViewModelJavaLangObjectNull = (expenseEditorViewModel) != (null);
            if (expenseEditorViewModelJavaLangObjectNull) {


                // read expenseEditorViewModel.purchaseNote
                expenseEditorViewModelPurchaseNote = expenseEditorViewModel.getPurchaseNote();

                boolean expenseEditorViewModelPurchaseNoteJavaLangObjectNull = false;
                // read expenseEditorViewModel.purchaseNote != null
                expenseEditorViewModelPurchaseNoteJavaLangObjectNull = (expenseEditorViewModelPurchaseNote) != (null);
                if (expenseEditorViewModelPurchaseNoteJavaLangObjectNull) {




                    // Setting the value notifies the slot 0 observer, which marks flag 0x1 for the
                    // next pass.
                    expenseEditorViewModelPurchaseNote.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set, so any mask test passes; the constructor's invalidateAll then
     * narrows it to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): expenseEditorViewModel.purchaseNote
        flag 1 (0x2L): expenseEditorViewModel.purchaseDescription
        flag 2 (0x4L): expenseEditorViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
