/*
 * Gives typed access to the message TextView and the RecyclerView of the category merge selection
 * dialog layout, and offers static factories that inflate that layout or attach to a view already
 * inflated from it. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with R.layout.fragment_select_category_to_merge_dialog, and each overload without a component
 * argument forwards DataBindingUtil's default component.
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

public abstract class FragmentSelectCategoryToMergeDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView selectCategoryMessage;

  @NonNull
  public final RecyclerView selectCategoryRecyclerView;

  /**
   * A subclass passes the root and then the two views in this order; both fields are final, so
   * they stay fixed for the binding's life.
   */
  protected FragmentSelectCategoryToMergeDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView selectCategoryMessage,
      RecyclerView selectCategoryRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectCategoryMessage = selectCategoryMessage;
    this.selectCategoryRecyclerView = selectCategoryRecyclerView;
  }

  @NonNull
  public static FragmentSelectCategoryToMergeDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached and without parent-derived layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCategoryToMergeDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectCategoryToMergeDialogBinding>inflateInternal(inflater, R.layout.fragment_select_category_to_merge_dialog, null, false, component);
  }

  @NonNull
  public static FragmentSelectCategoryToMergeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; when false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectCategoryToMergeDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectCategoryToMergeDialogBinding>inflateInternal(inflater, R.layout.fragment_select_category_to_merge_dialog, root, attachToRoot, component);
  }

  /**
   * For a view already inflated from this dialog layout; the default component is passed on.
   */
  public static FragmentSelectCategoryToMergeDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectCategoryToMergeDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id here selects the binding class, so the cast holds only for views inflated from
    // this layout.
    return (FragmentSelectCategoryToMergeDialogBinding)bind(component, view, R.layout.fragment_select_category_to_merge_dialog);
  }
}
