/*
 * Implements the premium screen binding by locating its views once in an inflated tree and handing
 * them to the abstract parent. A static table gives each view id a slot in an array that
 * mapBindings fills while walking the tree, with slot 0 kept for the root. The constructor casts
 * those slots into the parent's fields. Since the layout binds no variables or expressions, the
 * dirty flag cycle only marks the binding invalid and clears it again when the scheduled rebind
 * runs.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

public class FragmentPremiumBindingImpl extends FragmentPremiumBinding {

    /**
     * No included layouts are mapped, so mapBindings needs no included-layout table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view id, with the array slot as the value. Numbering starts at 1 because slot 0 is
     * the root, and the highest slot, 49, fixes the array size of 50 passed below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subscription_status_progress, 1);
        sViewsWithIds.put(R.id.premium_features_scrollview, 2);
        sViewsWithIds.put(R.id.coloured_bar, 3);
        sViewsWithIds.put(R.id.intro_card, 4);
        sViewsWithIds.put(R.id.intro_title, 5);
        sViewsWithIds.put(R.id.intro_body, 6);
        sViewsWithIds.put(R.id.premium_title_text_view, 7);
        sViewsWithIds.put(R.id.premium_body_text_view, 8);
        sViewsWithIds.put(R.id.sharing_icon, 9);
        sViewsWithIds.put(R.id.sharing_title, 10);
        sViewsWithIds.put(R.id.sharing_body, 11);
        sViewsWithIds.put(R.id.debt_settlements_icon, 12);
        sViewsWithIds.put(R.id.debt_settlements_title, 13);
        sViewsWithIds.put(R.id.debt_settlements_body, 14);
        sViewsWithIds.put(R.id.expense_locations_icon, 15);
        sViewsWithIds.put(R.id.expense_locations_title, 16);
        sViewsWithIds.put(R.id.expense_locations_body, 17);
        sViewsWithIds.put(R.id.expense_images_icon, 18);
        sViewsWithIds.put(R.id.expense_images_title, 19);
        sViewsWithIds.put(R.id.expense_images_body, 20);
        sViewsWithIds.put(R.id.image_sync_icon, 21);
        sViewsWithIds.put(R.id.image_sync_title, 22);
        sViewsWithIds.put(R.id.image_sync_body, 23);
        sViewsWithIds.put(R.id.no_ads_icon, 24);
        sViewsWithIds.put(R.id.no_ads_title, 25);
        sViewsWithIds.put(R.id.no_ads_body, 26);
        sViewsWithIds.put(R.id.divider_line, 27);
        sViewsWithIds.put(R.id.subscription_details_title, 28);
        sViewsWithIds.put(R.id.subscription_details_body, 29);
        sViewsWithIds.put(R.id.premium_divider, 30);
        sViewsWithIds.put(R.id.get_premium_button, 31);
        sViewsWithIds.put(R.id.subscription_options_group, 32);
        sViewsWithIds.put(R.id.subscription_options_intro, 33);
        sViewsWithIds.put(R.id.get_1_year_sub, 34);
        sViewsWithIds.put(R.id.get_1_year_sub_title, 35);
        sViewsWithIds.put(R.id.get_1_year_sub_monthly_price, 36);
        sViewsWithIds.put(R.id.get_1_year_sub_total_price, 37);
        sViewsWithIds.put(R.id.other_sub_options_layout, 38);
        sViewsWithIds.put(R.id.get_1_month_sub, 39);
        sViewsWithIds.put(R.id.get_1_month_sub_title, 40);
        sViewsWithIds.put(R.id.get_1_month_sub_total_price, 41);
        sViewsWithIds.put(R.id.get_3_months_sub, 42);
        sViewsWithIds.put(R.id.get_3_months_sub_title, 43);
        sViewsWithIds.put(R.id.get_3_months_sub_total_price, 44);
        sViewsWithIds.put(R.id.get_3_months_sub_monthly_price, 45);
        sViewsWithIds.put(R.id.get_6_months_sub, 46);
        sViewsWithIds.put(R.id.get_6_months_sub_title, 47);
        sViewsWithIds.put(R.id.get_6_months_sub_total_price, 48);
        sViewsWithIds.put(R.id.get_6_months_sub_monthly_price, 49);
    }
    /**
     * The root ConstraintLayout, taken from slot 0; unlike the numbered views, it has no public
     * field.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks root and puts each view whose id appears in sViewsWithIds into its slot;
     * slots for ids it does not find stay null.
     */
    public FragmentPremiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the parent's alphabetical parameter order, so the indices jump around:
     * dividerLine, the fifth view argument, is bindings[27], the slot the table gives
     * R.id.divider_line. The leading 0 is the observable field count, which matches onFieldChange
     * never reacting.
     */
    private FragmentPremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[27]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[41]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[37]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[30]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.Group) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.ProgressBar) bindings[1]
            );
        // Clears the tag the root carried from the inflated layout; setRootTag then records this
        // binding on root so the library can map the view back to it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit, 0x1, under the lock on this, then requestRebind schedules
     * executeBindings for a later pass instead of running it now.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings clears the flag, so a fresh binding
     * reports pending work even though no view will change.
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

    /**
     * There are no variable fields, so nothing is stored, and the result is true for every
     * variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No fields are observed, so every change notification is reported as not needing a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears every dirty bit and writes nothing to the views, since no expressions are bound;
     * hasPendingBindings then returns false until invalidateAll runs again. The flag field below
     * starts with all 64 bits set, but the constructor's invalidateAll replaces that with 0x1
     * before any pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
