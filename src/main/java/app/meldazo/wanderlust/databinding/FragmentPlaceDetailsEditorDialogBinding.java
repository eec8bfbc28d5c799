/*
 * Exposes the name and address inputs of the place details editor dialog, each with its enclosing
 * TextInputLayout. It builds the binding either by inflating the layout or by attaching to views
 * already inflated from it. The no-component overloads read DataBindingUtil's default component
 * and delegate to the deprecated overloads, which call the base class with this layout's id.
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

public abstract class FragmentPlaceDetailsEditorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText address;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * Parameters run address, its layout, name, its layout. The two edit texts share one type and
   * the two layouts share another, so a swapped argument still compiles and silently mislabels the
   * fields.
   */
  protected FragmentPlaceDetailsEditorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText address, TextInputLayout addressLayout,
      TextInputEditText name, TextInputLayout nameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.addressLayout = addressLayout;
    this.name = name;
    this.nameLayout = nameLayout;
  }

  /**
   * Forwards with the default component, which is null if none was ever registered.
   */
  @NonNull
  public static FragmentPlaceDetailsEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlaceDetailsEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaceDetailsEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_place_details_editor_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaceDetailsEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Parent and attachToRoot are fixed to null and false here, so this form always returns a
   * detached root.
   */
  @Deprecated
  @NonNull
  public static FragmentPlaceDetailsEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaceDetailsEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_place_details_editor_dialog, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from this same layout.
   */
  public static FragmentPlaceDetailsEditorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaceDetailsEditorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPlaceDetailsEditorDialogBinding)bind(component, view, R.layout.fragment_place_details_editor_dialog);
  }
}
