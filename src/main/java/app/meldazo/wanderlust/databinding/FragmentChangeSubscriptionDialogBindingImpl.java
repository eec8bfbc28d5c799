/*
 * Maps the subscription dialog's views into the base class fields and binds no data. The
 * mDirtyFlags mask only records that an invalidation is pending. executeBindings has nothing to
 * push, so it just clears the mask, and hasPendingBindings then reports false.
 */
package app.meldazo.wanderlust.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

public class FragmentChangeSubscriptionDialogBindingImpl extends FragmentChangeSubscriptionDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 17 belong to the listed views; slot 0 is not in the map and is read as the
        // root ConstraintLayout.
        sViewsWithIds.put(R.id.subscription_options_intro, 1);
        sViewsWithIds.put(R.id.get_1_year_sub, 2);
        sViewsWithIds.put(R.id.get_1_year_sub_title, 3);
        sViewsWithIds.put(R.id.get_1_year_sub_monthly_price, 4);
        sViewsWithIds.put(R.id.get_1_year_sub_total_price, 5);
        sViewsWithIds.put(R.id.other_sub_options_layout, 6);
        sViewsWithIds.put(R.id.get_1_month_sub, 7);
        sViewsWithIds.put(R.id.get_1_month_sub_title, 8);
        sViewsWithIds.put(R.id.get_1_month_sub_total_price, 9);
        sViewsWithIds.put(R.id.get_3_months_sub, 10);
        sViewsWithIds.put(R.id.get_3_months_sub_title, 11);
        sViewsWithIds.put(R.id.get_3_months_sub_total_price, 12);
        sViewsWithIds.put(R.id.get_3_months_sub_monthly_price, 13);
        sViewsWithIds.put(R.id.get_6_months_sub, 14);
        sViewsWithIds.put(R.id.get_6_months_sub_title, 15);
        sViewsWithIds.put(R.id.get_6_months_sub_total_price, 16);
        sViewsWithIds.put(R.id.get_6_months_sub_monthly_price, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

    public FragmentChangeSubscriptionDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the number of slots, indices 0 to 17; 17 is the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentChangeSubscriptionDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, because the layout has no observable values to track.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root was marked with a tag so mapBindings could find it; clearing the tag leaves it
        // unmarked.
        this.constraintLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and requests a rebind, so hasPendingBindings reports true until the first
        // pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only true between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every id as accepted without storing anything, since this binding has no
        // variable to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so every change notification returns false and triggers no
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        // There are no views to update, so clearing the mask is all a binding pass does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
