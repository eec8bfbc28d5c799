/*
 * Declares the data-binding holder for the add shared user dialog layout, with fields for a
 * TextInputLayout and the TextInputEditText for the shared user name. The class is abstract. Its
 * static methods all go through ViewDataBinding: inflateInternal for new views and bind for
 * existing ones, with the layout id R.layout.fragment_add_shared_user_dialog selecting the
 * concrete binding. The non-deprecated overloads differ from the deprecated ones only in passing
 * DataBindingUtil.getDefaultComponent() as the component.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentAddSharedUserDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText sharedUserName;

  @NonNull
  public final TextInputLayout sharedUserNameLayout;

  /**
   * Subclasses pass the binding component, root view and local field count up to ViewDataBinding
   * and hand over the two views they found. The views are then exposed as final fields.
   */
  protected FragmentAddSharedUserDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText sharedUserName,
      TextInputLayout sharedUserNameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sharedUserName = sharedUserName;
    this.sharedUserNameLayout = sharedUserNameLayout;
  }

  @NonNull
  public static FragmentAddSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the component overload with the default binding component, so callers need not
    // supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it in one step. The type argument makes the
    // result this abstract type.
    return ViewDataBinding.<FragmentAddSharedUserDialogBinding>inflateInternal(inflater, R.layout.fragment_add_shared_user_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddSharedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and attaching off, so the caller must place
    // the returned binding's root.
    return ViewDataBinding.<FragmentAddSharedUserDialogBinding>inflateInternal(inflater, R.layout.fragment_add_shared_user_dialog, null, false, component);
  }

  public static FragmentAddSharedUserDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddSharedUserDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from this layout, using the given component. The
    // layout id tells ViewDataBinding which binding to produce, and the result is cast to this
    // type.
    return (FragmentAddSharedUserDialogBinding)bind(component, view, R.layout.fragment_add_shared_user_dialog);
  }
}
