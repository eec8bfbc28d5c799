/*
 * Abstract binding for the group editor layout: three card sections for group details, icon picker
 * and colour picker, plus a save button. It exposes one bindable variable, a GroupEditorViewModel,
 * which is read through the getter and must be set by a subclass that implements the abstract
 * setter. The static factories resolve to inflateInternal or bind with
 * R.layout.fragment_group_editor, using the default component unless one is given.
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
import app.meldazo.wanderlust.viewmodels.GroupEditorViewModel;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentGroupEditorBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText categoryName;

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
  public final CardView groupDetailsCardView;

  @NonNull
  public final TextView groupDetailsLabel;

  @NonNull
  public final TextInputLayout groupNameLayout;

  @NonNull
  public final ImageView iconExpandCollapseButton;

  @NonNull
  public final CardView iconPickerCardView;

  @NonNull
  public final TextView iconPickerLabel;

  @NonNull
  public final RecyclerView iconPickerRecyclerView;

  @NonNull
  public final FloatingActionButton saveGroupFab;

  /**
   * Holds the current view model; the subclass setter writes it, and getGroupEditorViewModel
   * returns it as is, null until a view model is set.
   */
  @Bindable
  protected GroupEditorViewModel mGroupEditorViewModel;

  /**
   * The views are stored in the final fields below; the base class receives only the component,
   * the root and the local field count.
   */
  protected FragmentGroupEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText categoryName, ImageView chosenIcon, ImageView colourExpandCollapseButton,
      CardView colourPickerCardView, TextView colourPickerLabel,
      RecyclerView colourPickerRecyclerView, CardView groupDetailsCardView,
      TextView groupDetailsLabel, TextInputLayout groupNameLayout,
      ImageView iconExpandCollapseButton, CardView iconPickerCardView, TextView iconPickerLabel,
      RecyclerView iconPickerRecyclerView, FloatingActionButton saveGroupFab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryName = categoryName;
    this.chosenIcon = chosenIcon;
    this.colourExpandCollapseButton = colourExpandCollapseButton;
    this.colourPickerCardView = colourPickerCardView;
    this.colourPickerLabel = colourPickerLabel;
    this.colourPickerRecyclerView = colourPickerRecyclerView;
    this.groupDetailsCardView = groupDetailsCardView;
    this.groupDetailsLabel = groupDetailsLabel;
    this.groupNameLayout = groupNameLayout;
    this.iconExpandCollapseButton = iconExpandCollapseButton;
    this.iconPickerCardView = iconPickerCardView;
    this.iconPickerLabel = iconPickerLabel;
    this.iconPickerRecyclerView = iconPickerRecyclerView;
    this.saveGroupFab = saveGroupFab;
  }

  /**
   * Implementations are expected to store the value in mGroupEditorViewModel; the getter reads
   * only that field.
   */
  public abstract void setGroupEditorViewModel(@Nullable GroupEditorViewModel groupEditorViewModel);

  @Nullable
  public GroupEditorViewModel getGroupEditorViewModel() {
    return mGroupEditorViewModel;
  }

  @NonNull
  public static FragmentGroupEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root view is not attached to any hierarchy.
    return ViewDataBinding.<FragmentGroupEditorBinding>inflateInternal(inflater, R.layout.fragment_group_editor, null, false, component);
  }

  @NonNull
  public static FragmentGroupEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the layout is added to root as it is inflated.
    return ViewDataBinding.<FragmentGroupEditorBinding>inflateInternal(inflater, R.layout.fragment_group_editor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupEditorBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an existing inflated view, and casts because the base bind returns a
    // ViewDataBinding.
    return (FragmentGroupEditorBinding)bind(component, view, R.layout.fragment_group_editor);
  }
}
