/*
 * Builds the concrete binding for fragment_today. The public constructor walks the inflated tree
 * once with mapBindings, which fills a 40-slot array using the id-to-slot table set up in the
 * static block. The private constructor then casts each slot and hands it to the base class. The
 * layout declares no variables or observed fields, so the dirty-flag methods only record whether a
 * pass is pending, and executeBindings has nothing to apply beyond clearing that flag.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

public class FragmentTodayBindingImpl extends FragmentTodayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are indexes into the bindings array, with 0 kept for the root. Every value put
        // here must stay below the size 40 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subscription_issue_card, 1);
        sViewsWithIds.put(R.id.subscription_issue_message, 2);
        sViewsWithIds.put(R.id.transfer_subscription_message, 3);
        sViewsWithIds.put(R.id.grace_period_message, 4);
        sViewsWithIds.put(R.id.account_hold_message, 5);
        sViewsWithIds.put(R.id.welcome_view, 6);
        sViewsWithIds.put(R.id.welcome_view_title, 7);
        sViewsWithIds.put(R.id.welcome_view_body, 8);
        sViewsWithIds.put(R.id.welcome_view_image, 9);
        sViewsWithIds.put(R.id.welcome_view_button, 10);
        sViewsWithIds.put(R.id.login_view, 11);
        sViewsWithIds.put(R.id.login_view_title, 12);
        sViewsWithIds.put(R.id.login_view_body, 13);
        sViewsWithIds.put(R.id.login_view_button, 14);
        sViewsWithIds.put(R.id.login_dismiss_button, 15);
        sViewsWithIds.put(R.id.countdown_view, 16);
        sViewsWithIds.put(R.id.countdown_text, 17);
        sViewsWithIds.put(R.id.share_trip_view, 18);
        sViewsWithIds.put(R.id.share_trip_view_title, 19);
        sViewsWithIds.put(R.id.share_trip_view_body, 20);
        sViewsWithIds.put(R.id.share_trip_view_button, 21);
        sViewsWithIds.put(R.id.share_trip_dismiss_button, 22);
        sViewsWithIds.put(R.id.budget_view, 23);
        sViewsWithIds.put(R.id.today_spent_label, 24);
        sViewsWithIds.put(R.id.today_spent, 25);
        sViewsWithIds.put(R.id.today_remaining_label, 26);
        sViewsWithIds.put(R.id.today_remaining, 27);
        sViewsWithIds.put(R.id.total_spent_label, 28);
        sViewsWithIds.put(R.id.total_spent_bar, 29);
        sViewsWithIds.put(R.id.total_spent, 30);
        sViewsWithIds.put(R.id.total_remaining, 31);
        sViewsWithIds.put(R.id.shared_user_balances_view, 32);
        sViewsWithIds.put(R.id.shared_user_balances_label, 33);
        sViewsWithIds.put(R.id.balances_expand_collapse_button, 34);
        sViewsWithIds.put(R.id.shared_user_balances_recycler_view, 35);
        sViewsWithIds.put(R.id.todays_expenses_view, 36);
        sViewsWithIds.put(R.id.todays_expenses_label, 37);
        sViewsWithIds.put(R.id.todays_expenses_recycler_view, 38);
        sViewsWithIds.put(R.id.expenses_empty_view, 39);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentTodayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is one slot for the root plus the 39 ids in the table, so adding an id to the table
        // means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private FragmentTodayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast follows the base-class parameter order, not the slot order. The first
        // argument, accountHoldMessage, comes from slot 5 because R.id.account_hold_message maps
        // to 5, and the third, budgetView, comes from slot 23. A wrong index throws
        // ClassCastException only when the types differ, such as a TextView slot cast to CardView;
        // two swapped TextView slots go unnoticed.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[34]
            , (androidx.cardview.widget.CardView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[33]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[32]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[37]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (androidx.cardview.widget.CardView) bindings[36]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.ProgressBar) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[7]
            );
        // Slot 0 is the root itself and has no entry in the id table. Its plain tag is cleared,
        // and setRootTag then records this binding on root so it can be looked up from the view
        // later.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set all bits by this point, since it runs right after
        // the super call. This call lowers the flags to 0x1, so one pass is pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 0, the single flag this binding has. requestRebind then schedules
            // executeBindings rather than running it here.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Right after construction the flags are 0x1, so this returns true. Once
            // executeBindings has run they are 0, and the method falls through to false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so the id and value are ignored and true is reported for
        // any call.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false for every change means field updates never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from expressions, so clearing the flag under the lock is the whole
            // pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
