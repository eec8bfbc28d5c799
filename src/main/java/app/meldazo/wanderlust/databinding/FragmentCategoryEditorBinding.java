/*
 * Holds typed references to the views of the fragment_category_editor layout, plus a slot for the
 * CategoryEditorViewModel that the layout binds against. The static inflate and bind factories
 * first fill in DataBindingUtil's default component and then pass the layout id to
 * ViewDataBinding. A concrete subclass finds the views and hands them to the constructor, which
 * stores them in final fields that never change afterwards. The subclass also implements
 * setCategoryEditorViewModel, which stores the model that getCategoryEditorViewModel returns.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;
import app.meldazo.wanderlust.viewmodels.CategoryEditorViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Abstract because the view lookup and the rebinding logic for the view model live in the
 * implementation class, which the factories return through ViewDataBinding.
 */
public abstract class FragmentCategoryEditorBinding extends ViewDataBinding {
    @NonNull
    public final CardView categoryDetailsCardView;
    @NonNull
    public final TextView categoryDetailsLabel;
    @NonNull
    public final TextInputEditText categoryName;
    @NonNull
    public final TextInputLayout categoryNameLayout;
    @NonNull
    public final ImageView chosenIcon;
    @NonNull
    public final ImageView colourExpandCollapseButton;
    @NonNull
    public final CardView colourPickerCardView;
    @NonNull
    public final TextView colourPickerLabel;
    @NonNull
    public final RecyclerView colourPickerRecyclerView;
    @NonNull
    public final TextInputEditText group;
    @NonNull
    public final TextInputLayout groupLayout;
    @NonNull
    public final ImageView iconExpandCollapseButton;
    @NonNull
    public final CardView iconPickerCardView;
    @NonNull
    public final TextView iconPickerLabel;
    @NonNull
    public final RecyclerView iconPickerRecyclerView;
    @NonNull
    public final FloatingActionButton saveCategoryFab;
    @Bindable
    protected CategoryEditorViewModel mCategoryEditorViewModel;

    /**
     * _localFieldCount tells the base class how many observable fields the binding will track; the
     * implementation passes 1, for the view model's categoryName LiveData.
     */
    protected FragmentCategoryEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CardView categoryDetailsCardView, TextView categoryDetailsLabel, TextInputEditText categoryName,
            TextInputLayout categoryNameLayout, ImageView chosenIcon, ImageView colourExpandCollapseButton,
            CardView colourPickerCardView, TextView colourPickerLabel, RecyclerView colourPickerRecyclerView,
            TextInputEditText group, TextInputLayout groupLayout, ImageView iconExpandCollapseButton,
            CardView iconPickerCardView, TextView iconPickerLabel, RecyclerView iconPickerRecyclerView,
            FloatingActionButton saveCategoryFab) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryDetailsCardView = categoryDetailsCardView;
        this.categoryDetailsLabel = categoryDetailsLabel;
        this.categoryName = categoryName;
        this.categoryNameLayout = categoryNameLayout;
        this.chosenIcon = chosenIcon;
        this.colourExpandCollapseButton = colourExpandCollapseButton;
        this.colourPickerCardView = colourPickerCardView;
        this.colourPickerLabel = colourPickerLabel;
        this.colourPickerRecyclerView = colourPickerRecyclerView;
        this.group = group;
        this.groupLayout = groupLayout;
        this.iconExpandCollapseButton = iconExpandCollapseButton;
        this.iconPickerCardView = iconPickerCardView;
        this.iconPickerLabel = iconPickerLabel;
        this.iconPickerRecyclerView = iconPickerRecyclerView;
        this.saveCategoryFab = saveCategoryFab;
    }

    /**
     * Null is accepted; the implementation then stops observing categoryName and clears the text
     * field on the next binding pass.
     */
    public abstract void setCategoryEditorViewModel(@Nullable CategoryEditorViewModel categoryEditorViewModel);

    @Nullable
    public CategoryEditorViewModel getCategoryEditorViewModel() {
        // Returns the last model passed to the setter, or null if none has been set or null was
        // set.
        return mCategoryEditorViewModel;
    }

    @NonNull
    public static FragmentCategoryEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCategoryEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component argument is only forwarded to ViewDataBinding; the non-deprecated
        // overloads always supply the default component here.
        return ViewDataBinding.<FragmentCategoryEditorBinding>inflateInternal(inflater, R.layout.fragment_category_editor, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentCategoryEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCategoryEditorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated tree is not attached anywhere and gets
        // no layout parameters from a parent.
        return ViewDataBinding.<FragmentCategoryEditorBinding>inflateInternal(inflater, R.layout.fragment_category_editor, null, false, component);
    }

    @NonNull
    public static FragmentCategoryEditorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCategoryEditorBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that already exists; the view must come from the fragment_category_editor
        // layout, because the layout id is passed along to find the binding.
        return (FragmentCategoryEditorBinding)bind(component, view, R.layout.fragment_category_editor);
    }
}
