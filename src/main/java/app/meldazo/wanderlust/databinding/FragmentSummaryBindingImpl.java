/*
 * Turns an inflated fragment_summary tree into a binding. mapBindings walks the tree from root and
 * puts each view with a listed id into its slot, and the private constructor casts the slots into
 * the base class fields. After that only the dirty-flag cycle of ViewDataBinding runs:
 * invalidateAll sets bit 0x1 and requests a rebind, executeBindings clears the bit, and
 * hasPendingBindings reports whether it is set. No variable is stored and no field is observed.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldazo.wanderlust.R;

/**
 * Concrete binding for fragment_summary. It has no binding expressions, so a rebind only clears the
 * dirty flag.
 */
public class FragmentSummaryBindingImpl extends FragmentSummaryBinding {

    /**
     * Null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, and the
        // views with ids take slots 1 to 19: 20 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 ends up in pieChartView, the last argument of the base constructor.
        sViewsWithIds.put(R.id.pie_chart_view, 1);
        sViewsWithIds.put(R.id.pie_chart_month, 2);
        sViewsWithIds.put(R.id.pie_chart_group, 3);
        sViewsWithIds.put(R.id.pie_chart_country, 4);
        sViewsWithIds.put(R.id.pie_chart, 5);
        sViewsWithIds.put(R.id.pie_chart_empty_view, 6);
        sViewsWithIds.put(R.id.pie_chart_recyclerview, 7);
        sViewsWithIds.put(R.id.bar_chart_view, 8);
        sViewsWithIds.put(R.id.bar_chart_more_info_button, 9);
        sViewsWithIds.put(R.id.bar_chart_interval, 10);
        sViewsWithIds.put(R.id.bar_chart_group, 11);
        sViewsWithIds.put(R.id.bar_chart_date_range, 12);
        sViewsWithIds.put(R.id.clear_date_range_button, 13);
        sViewsWithIds.put(R.id.bar_chart, 14);
        sViewsWithIds.put(R.id.bar_chart_empty_view, 15);
        sViewsWithIds.put(R.id.empty_view_group, 16);
        sViewsWithIds.put(R.id.empty_view_title, 17);
        sViewsWithIds.put(R.id.empty_view_body, 18);
        sViewsWithIds.put(R.id.empty_view_image, 19);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 must stay one more than the highest slot, 19, or reading bindings[19] in the private
        // constructor runs past the end of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index is a slot from sViewsWithIds, in the superclass parameter order.
        super(bindingComponent, root, 0
            , (app.meldazo.wanderlust.views.BarChart) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (app.meldazo.wanderlust.views.PieChart) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[1]
            );
        // Slot 0 holds the root itself, and this cast fails if the layout's root stops being a
        // NestedScrollView.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so a later lookup on the same view returns this
        // instance.
        setRootTag(root);
        // Runs last, once every field is set, so the first rebind request sees a complete binding.
        // Until that pass runs, hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed in, since 0x1 is the only flag bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock. The pass it schedules reaches executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as every write to mDirtyFlags, so the read sees the latest value.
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
            // Returns true for any variable id without storing the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no field change marks anything dirty. The local field count passed up
        // is 0, so no field is registered to call this.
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
