/*
 * Builds the user profile binding from an inflated view tree. A static table gives each view id a
 * slot, mapBindings walks the tree once to fill a 16-slot array, and the private constructor casts
 * each slot and passes it to the superclass in that class's parameter order. The layout has no
 * variables or expressions, so the dirty flag only tracks whether a rebind requested at
 * construction or by invalidateAll has run yet.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldazo.wanderlust.R;

/**
 * Concrete binding for fragment_user_profile. It has no binding expressions, so a rebind only clears the
 * dirty flag.
 */
public class FragmentUserProfileBindingImpl extends FragmentUserProfileBinding {

    /**
     * Null, so mapBindings treats no child as an included layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, and the
        // views with ids take slots 1 to 15: 16 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.profile_photo, 1);
        sViewsWithIds.put(R.id.name, 2);
        sViewsWithIds.put(R.id.subscription_issue_card, 3);
        sViewsWithIds.put(R.id.subscription_issue_message, 4);
        sViewsWithIds.put(R.id.transfer_subscription_message, 5);
        sViewsWithIds.put(R.id.grace_period_message, 6);
        sViewsWithIds.put(R.id.account_hold_message, 7);
        sViewsWithIds.put(R.id.subscription_status_progress, 8);
        sViewsWithIds.put(R.id.no_subscription_message, 9);
        sViewsWithIds.put(R.id.subscription_details, 10);
        sViewsWithIds.put(R.id.payment_frequency, 11);
        sViewsWithIds.put(R.id.renewal_date, 12);
        sViewsWithIds.put(R.id.change_frequency, 13);
        sViewsWithIds.put(R.id.manage_subscription_button, 14);
        sViewsWithIds.put(R.id.get_premium_button, 15);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentUserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 16 must stay one above the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * For example, the first superclass parameter is accountHoldMessage, and account_hold_message
     * has slot 7, so bindings[7] goes first; profilePhoto is the ninth parameter and comes from
     * slot 1.
     */
    private FragmentUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index is a slot from sViewsWithIds, in the superclass parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        // The root is the NestedScrollView in slot 0, and this cast throws if the layout's root is
        // of another type.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so that the binding can later be found from the view.
        setRootTag(root);
        // The initial all-ones flags already mark a rebind as pending. This call also requests
        // one, so executeBindings runs once that request is processed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks work as pending, and 1 is the only flag bit this binding
                // uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction, and after each invalidateAll, until executeBindings next
     * runs.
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
        // No variable is stored, and the value is ignored for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind. Clearing the flags is what makes hasPendingBindings return
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
