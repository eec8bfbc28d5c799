/*
 * Builds the activity_main binding by collecting views from the inflated tree into an 18-slot
 * array by id, then passing each slot to the superclass constructor. A single long, mDirtyFlags,
 * read and written under synchronized(this), tracks pending work. The constructor's invalidateAll
 * sets it to 1 and requests a rebind, and executeBindings sets it back to 0. With no variables or
 * observed fields, setVariable and onFieldChange only return fixed values.
 */
package app.meldazo.wanderlust.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meldazo.wanderlust.R;

/**
 * Concrete binding for activity_main. It has no binding expressions, so a rebind only clears the
 * dirty flag.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * Null means the layout has no included layouts, so mapBindings has no nested bindings to
     * resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, and the
        // views with ids take slots 1 to 17: 18 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.progress_bar, 2);
        sViewsWithIds.put(R.id.categories_shadow_view, 3);
        sViewsWithIds.put(R.id.categories_recycler_view, 4);
        sViewsWithIds.put(R.id.categories_empty, 5);
        sViewsWithIds.put(R.id.countries_shadow_view, 6);
        sViewsWithIds.put(R.id.countries_search_bar_layout, 7);
        sViewsWithIds.put(R.id.countries_search_bar, 8);
        sViewsWithIds.put(R.id.countries_recycler_view, 9);
        sViewsWithIds.put(R.id.countries_empty, 10);
        sViewsWithIds.put(R.id.currencies_shadow_view, 11);
        sViewsWithIds.put(R.id.currencies_search_bar_layout, 12);
        sViewsWithIds.put(R.id.currencies_search_bar, 13);
        sViewsWithIds.put(R.id.currencies_updated_time, 14);
        sViewsWithIds.put(R.id.currencies_recycler_view, 15);
        sViewsWithIds.put(R.id.currencies_empty, 16);
        sViewsWithIds.put(R.id.nav_view, 17);
    }

    /**
     * mapBindings walks the tree under root and puts each view whose id is a key in sViewsWithIds
     * into that key's slot of a new 18-element array. The root goes in slot 0.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The slots are matched to parameters by the order in the superclass: bindings[5] becomes
     * categoriesEmpty, bindings[4] categoriesRecyclerView, and so on.
     */
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index is a slot from sViewsWithIds, in the superclass parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[13]
            , (com.google.android.material.textfield.TextInputLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[17]
            , (android.widget.ProgressBar) bindings[2]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            );
        // The root's plain tag is cleared first. setRootTag then attaches this binding to the
        // root, so a later lookup by view finds it.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // This marks the binding dirty and schedules the first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Taking the lock keeps this write from interleaving with the reads in hasPendingBindings
        // and the clear in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value and the 1
            // set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId and value is reported as set, though nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this always reports that no rebind is needed.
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
