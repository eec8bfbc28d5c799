package app.meldazo.wanderlust.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.GroupEditorViewModel;

/**
 * Binds the name field (categoryName) in both directions with GroupEditorViewModel.groupName: the
 * LiveData sets the text, and edits are written back to it. Dirty bits: 0x1 means the groupName
 * LiveData emitted, 0x2 means a new view model was set, and 0x4 means a full rebind. 0x7 means
 * any of the three.
 */
public class FragmentGroupEditorBindingImpl extends FragmentGroupEditorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is an index into the array from mapBindings, and it must match the cast for
        // the same field in the private constructor. Index 0 is the root. Index 1 is categoryName
        // (the group's name), which has no entry here because it is found through its binding tag.
        sViewsWithIds.put(R.id.group_details_card_view, 2);
        sViewsWithIds.put(R.id.group_details_label, 3);
        sViewsWithIds.put(R.id.chosen_icon, 4);
        sViewsWithIds.put(R.id.group_name_layout, 5);
        sViewsWithIds.put(R.id.icon_picker_card_view, 6);
        sViewsWithIds.put(R.id.icon_picker_label, 7);
        sViewsWithIds.put(R.id.icon_expand_collapse_button, 8);
        sViewsWithIds.put(R.id.icon_picker_recycler_view, 9);
        sViewsWithIds.put(R.id.colour_picker_card_view, 10);
        sViewsWithIds.put(R.id.colour_picker_label, 11);
        sViewsWithIds.put(R.id.colour_expand_collapse_button, 12);
        sViewsWithIds.put(R.id.colour_picker_recycler_view, 13);
        sViewsWithIds.put(R.id.save_group_fab, 14);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener categoryNameandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every text change once setTextWatcher installs it. The model is read at call
        // time, so an edit made while no model or no groupName LiveData is present is dropped.
        @Override
        public void onChange() {
            // writes the edited text back into GroupEditorViewModel.groupName
            String text = TextViewBindingAdapter.getTextString(categoryName);
            GroupEditorViewModel viewModel = mGroupEditorViewModel;
            if (viewModel != null) {
                MutableLiveData<String> viewModelGroupName = viewModel.getGroupName();
                if (viewModelGroupName != null) {
                    viewModelGroupName.setValue(text);
                }
            }
        }
    };

    public FragmentGroupEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 covers indices 0 through 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentGroupEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field is the groupName LiveData, registered under id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[14]
            );
        // The lookup tags are cleared once the views are mapped.
        this.categoryName.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial flag value with 0x4, so the first executeBindings
        // also installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone makes executeBindings take every branch, since both of its masks
                // include that bit.
                mDirtyFlags = 0x4L;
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
        // 5 (BR.groupEditorViewModel) is the only variable id this layout declares. Returning false for any other id tells
        // the caller the variable was not taken.
        if (5 == variableId) {
            setGroupEditorViewModel((GroupEditorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroupEditorViewModel(@Nullable GroupEditorViewModel GroupEditorViewModel) {
        this.mGroupEditorViewModel = GroupEditorViewModel;
        synchronized(this) {
            // Sets 0x2 so that the next pass reads groupName from the new model and moves the
            // observer to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData passed to updateLiveDataRegistration(0, ...) in
                // executeBindings.
                return onChangeGroupEditorViewModelGroupName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGroupEditorViewModelGroupName(androidx.lifecycle.MutableLiveData<java.lang.String> GroupEditorViewModelGroupName, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change of the whole value, marks the text dirty. Other ids return
            // false and cause no rebind.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and cleared under the lock, so a change that arrives
            // during binding sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> GroupEditorViewModelGroupName = null;
        java.lang.String GroupEditorViewModelGroupNameGetValue = null;
        app.meldazo.wanderlust.viewmodels.GroupEditorViewModel GroupEditorViewModel = mGroupEditorViewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                if (GroupEditorViewModel != null) {
                    // read GroupEditorViewModel.groupName
                    GroupEditorViewModelGroupName = GroupEditorViewModel.getGroupName();
                }
                // This is called even with null, so that the observer on an earlier model's
                // LiveData is dropped when the model is cleared or replaced.
                updateLiveDataRegistration(0, GroupEditorViewModelGroupName);


                if (GroupEditorViewModelGroupName != null) {
                    // read GroupEditorViewModel.groupName.getValue()
                    GroupEditorViewModelGroupNameGetValue = GroupEditorViewModelGroupName.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is already equal. As a
            // result, the value the inverse listener just wrote back does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryName, GroupEditorViewModelGroupNameGetValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on a full rebind, so the watcher is installed once rather than on every
            // model or value change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.categoryName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, categoryNameandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
