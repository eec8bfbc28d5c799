package app.meldazo.wanderlust.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.BR;
import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.SharedUserProfileViewModel;

/**
 * Binds the traveller's name one way: SharedUserProfileViewModel.name sets the text of name.
 * Dirty bits: 0x1 means the name LiveData emitted, 0x2 means a new view model was set, and 0x4
 * means a full rebind. 0x7 means any of the three.
 */
public class FragmentSharedUserProfileBindingImpl extends FragmentSharedUserProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 0 is the root. Index 1 is name, which has no entry here because it is found
        // through its binding tag.
        sViewsWithIds.put(R.id.profile_photo, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.shared_trips_view_label, 4);
        sViewsWithIds.put(R.id.shared_trips_recycler_view, 5);
        sViewsWithIds.put(R.id.empty_shared_trips_text_view, 6);
        sViewsWithIds.put(R.id.existing_trips_view_label, 7);
        sViewsWithIds.put(R.id.existing_trips_recycler_view, 8);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentSharedUserProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 covers indices 0 through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSharedUserProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field is the name LiveData, registered under id 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 6 (BR.sharedUserProfileViewModel) is the only variable id this layout declares.
        if (BR.sharedUserProfileViewModel == variableId) {
            setSharedUserProfileViewModel((SharedUserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSharedUserProfileViewModel(@Nullable SharedUserProfileViewModel SharedUserProfileViewModel) {
        this.mSharedUserProfileViewModel = SharedUserProfileViewModel;
        synchronized(this) {
            // The next pass reads name from the new model and moves the observer to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.sharedUserProfileViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSharedUserProfileViewModelName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSharedUserProfileViewModelName(androidx.lifecycle.LiveData<java.lang.String> SharedUserProfileViewModelName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> sharedUserProfileViewModelName = null;
        java.lang.String sharedUserProfileViewModelNameGetValue = null;
        SharedUserProfileViewModel sharedUserProfileViewModel = mSharedUserProfileViewModel;

        if ((dirtyFlags & 0x7L) != 0) {
                if (sharedUserProfileViewModel != null) {
                    // read sharedUserProfileViewModel.name
                    sharedUserProfileViewModelName = sharedUserProfileViewModel.getName();
                }
                // Called even with null, so an observer on an earlier model's LiveData is dropped.
                updateLiveDataRegistration(0, sharedUserProfileViewModelName);

                if (sharedUserProfileViewModelName != null) {
                    // read sharedUserProfileViewModel.name.getValue()
                    sharedUserProfileViewModelNameGetValue = sharedUserProfileViewModelName.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, sharedUserProfileViewModelNameGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sharedUserProfileViewModel.name
        flag 1 (0x2L): sharedUserProfileViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
