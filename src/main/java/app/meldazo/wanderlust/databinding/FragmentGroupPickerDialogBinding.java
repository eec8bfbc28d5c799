/*
 * Binds the group picker dialog layout to a typed object, so callers reach its list as a field
 * instead of looking it up by id. Callers either inflate the layout through one of the inflate
 * overloads or wrap an already inflated root with bind. Both paths end in ViewDataBinding, which
 * builds FragmentGroupPickerDialogBindingImpl; that class maps the views once and passes them to
 * the constructor here.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

/**
 * Holds the list of the group picker dialog (fragment_group_picker_dialog). No layout
 * variables are declared.
 */
public abstract class FragmentGroupPickerDialogBinding extends ViewDataBinding {
  /**
   * Set once by the constructor, from slot 1 of the bindings array, the only slot after the root.
   */
  @NonNull
  public final RecyclerView groupPickerRecyclerView;

  /**
   * The concrete binding passes zero as the local field count, since the layout observes no
   * fields.
   */
  protected FragmentGroupPickerDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView groupPickerRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupPickerRecyclerView = groupPickerRecyclerView;
  }

  @NonNull
  public static FragmentGroupPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which stays null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // the layout params for it.
    return ViewDataBinding.<FragmentGroupPickerDialogBinding>inflateInternal(inflater, R.layout.fragment_group_picker_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGroupPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the root's layout attributes are not resolved against any
    // parent, and the caller must add the view itself.
    return ViewDataBinding.<FragmentGroupPickerDialogBinding>inflateInternal(inflater, R.layout.fragment_group_picker_dialog, null, false, component);
  }

  @NonNull
  public static FragmentGroupPickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupPickerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_group_picker_dialog, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentGroupPickerDialogBinding)bind(component, view, R.layout.fragment_group_picker_dialog);
  }
}
