/*
 * Gives typed access to the two lists of the category management screen together with the empty
 * views and add rows beside them. Every inflate overload and bind resolves to
 * R.layout.fragment_manage_categories inside ViewDataBinding, which creates
 * FragmentManageCategoriesBindingImpl. That class maps the six views with ids into slots 1 to 6
 * behind the scroll view root in slot 0, then passes them to the constructor here in parameter
 * order. Nothing is observed, so the binding never rebinds these views on its own.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in fragment_manage_categories: the group and category lists,
 * their empty views and add rows. No layout variables are declared.
 */
public abstract class FragmentManageCategoriesBinding extends ViewDataBinding {
  /**
   * Comes from slot 6 of the bindings array, the last view mapped, even though it is the first
   * field.
   */
  @NonNull
  public final TextView addCategoryRow;

  @NonNull
  public final TextView addGroupRow;

  @NonNull
  public final TextView categoriesEmpty;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final TextView groupsEmpty;

  @NonNull
  public final RecyclerView groupsRecyclerView;

  /**
   * The concrete binding fills these parameters by reading slots 6, 3, 5, 4, 2 and 1 in turn; each
   * cast must match the view type at that slot, or construction throws ClassCastException.
   */
  protected FragmentManageCategoriesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addCategoryRow, TextView addGroupRow, TextView categoriesEmpty,
      RecyclerView categoriesRecyclerView, TextView groupsEmpty, RecyclerView groupsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addCategoryRow = addCategoryRow;
    this.addGroupRow = addGroupRow;
    this.categoriesEmpty = categoriesEmpty;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.groupsEmpty = groupsEmpty;
    this.groupsRecyclerView = groupsRecyclerView;
  }

  @NonNull
  public static FragmentManageCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app registered one with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentManageCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // its layout params.
    return ViewDataBinding.<FragmentManageCategoriesBinding>inflateInternal(inflater, R.layout.fragment_manage_categories, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentManageCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentManageCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's layout attributes are not resolved against a parent, and the
    // view is returned unattached.
    return ViewDataBinding.<FragmentManageCategoriesBinding>inflateInternal(inflater, R.layout.fragment_manage_categories, null, false, component);
  }

  @NonNull
  public static FragmentManageCategoriesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentManageCategoriesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_manage_categories, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentManageCategoriesBinding)bind(component, view, R.layout.fragment_manage_categories);
  }
}
