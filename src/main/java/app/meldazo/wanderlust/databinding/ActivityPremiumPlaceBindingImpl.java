/*
 * Concrete binding for the premium place screen. At construction it walks the inflated tree once,
 * puts each view that has an id into a numbered slot, and hands the slots to the abstract parent's
 * constructor. It observes no fields, and executeBindings writes nothing to the views, so the
 * rebind cycle only manages a dirty flag. invalidateAll sets the flag, executeBindings clears it,
 * and hasPendingBindings reports it, each while synchronized on the binding.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldazo.wanderlust.R;

public class ActivityPremiumPlaceBindingImpl extends ActivityPremiumPlaceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // twenty ids take slots 1 to 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.map, 1);
        sViewsWithIds.put(R.id.search_box_view, 2);
        sViewsWithIds.put(R.id.search_box_card, 3);
        sViewsWithIds.put(R.id.back_button, 4);
        sViewsWithIds.put(R.id.search_box, 5);
        sViewsWithIds.put(R.id.clear_search_button, 6);
        sViewsWithIds.put(R.id.search_button, 7);
        sViewsWithIds.put(R.id.centre_on_user_location_button, 8);
        sViewsWithIds.put(R.id.show_list_bar, 9);
        sViewsWithIds.put(R.id.view_list_button, 10);
        sViewsWithIds.put(R.id.location_details_card, 11);
        sViewsWithIds.put(R.id.location_name, 12);
        sViewsWithIds.put(R.id.location_address, 13);
        sViewsWithIds.put(R.id.edit_location_details, 14);
        sViewsWithIds.put(R.id.progress_bar, 15);
        sViewsWithIds.put(R.id.coordinator, 16);
        sViewsWithIds.put(R.id.search_results_view, 17);
        sViewsWithIds.put(R.id.swipe_up_handle, 18);
        sViewsWithIds.put(R.id.search_results, 19);
        sViewsWithIds.put(R.id.save_location_fab, 20);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;

    public ActivityPremiumPlaceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 21 slots: the root plus the twenty mapped ids. This count must
        // exceed the largest slot number in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityPremiumPlaceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's parameter order, not in slot order. For
        // example, slot 4 holds R.id.back_button and becomes the first view argument, backButton.
        // The 0 means no local fields are observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.mapbox.maps.MapView) bindings[1]
            , (android.widget.ProgressBar) bindings[15]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[20]
            , (android.widget.EditText) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (androidx.core.widget.NestedScrollView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[10]
            );
        // Slot 0 is the root view itself, kept here as a CoordinatorLayout. It is separate from
        // the coordinator field, which comes from slot 16.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        // Tags the root with this binding so later lookups of a binding on the same view can find
        // it.
        setRootTag(root);
        // Marks the binding dirty and schedules a first pass. This replaces the all-ones start
        // value of mDirtyFlags with 1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag, so hasPendingBindings returns false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
