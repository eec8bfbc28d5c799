/*
 * Exposes the message TextView and the RecyclerView of the shared user selection dialog layout as
 * final fields, and provides static factories to inflate that layout or attach to a view already
 * inflated from it. The no-component overloads fill in DataBindingUtil's default component, and
 * all paths finish in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_select_shared_user_dialog.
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

public abstract class FragmentSelectSharedUserDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView selectSharedUserMessage;

  @NonNull
  public final RecyclerView sharedUserRecyclerView;

  /**
   * The message view comes before the list, matching the field order; a subclass must pass them in
   * exactly this order.
   */
  protected FragmentSelectSharedUserDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView selectSharedUserMessage,
      RecyclerView sharedUserRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectSharedUserMessage = selectSharedUserMessage;
    this.sharedUserRecyclerView = sharedUserRecyclerView;
  }

  @NonNull
  public static FragmentSelectSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone with no parent, so the returned root has no parent-derived layout params
    // and is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectSharedUserDialogBinding>inflateInternal(inflater, R.layout.fragment_select_shared_user_dialog, null, false, component);
  }

  @NonNull
  public static FragmentSelectSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false only lends layout params; true also adds the
    // inflated tree to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelectSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelectSharedUserDialogBinding>inflateInternal(inflater, R.layout.fragment_select_shared_user_dialog, root, attachToRoot, component);
  }

  /**
   * For a view that already holds this dialog's layout; delegates with the default component.
   */
  public static FragmentSelectSharedUserDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelectSharedUserDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Correct only for views inflated from fragment_select_shared_user_dialog, since that layout
    // id decides which binding class bind returns.
    return (FragmentSelectSharedUserDialogBinding)bind(component, view, R.layout.fragment_select_shared_user_dialog);
  }
}
