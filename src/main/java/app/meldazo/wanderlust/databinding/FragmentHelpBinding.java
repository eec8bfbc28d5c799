/*
 * Binds the help screen layout to a typed object that exposes its contact link as a field. The
 * inflate overloads and bind all resolve to R.layout.fragment_help inside ViewDataBinding, which
 * creates FragmentHelpBindingImpl. That class maps the view with an id into slot 1, hands it to
 * the constructor here and schedules one rebind, which only clears its dirty flag.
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

import app.meldazo.wanderlust.R;

/**
 * Holds the contact link of fragment_help. No layout variables are declared.
 */
public abstract class FragmentHelpBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of the bindings array; slot 0 is the scroll view at the root.
   */
  @NonNull
  public final TextView contactUsLink;

  protected FragmentHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contactUsLink) {
    // The concrete binding passes zero local fields, since nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.contactUsLink = contactUsLink;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app registered one with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHelpBinding>inflateInternal(inflater, R.layout.fragment_help, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout attributes are not resolved against a parent and
    // the view is left unattached for the caller to add.
    return ViewDataBinding.<FragmentHelpBinding>inflateInternal(inflater, R.layout.fragment_help, null, false, component);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_help, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentHelpBinding)bind(component, view, R.layout.fragment_help);
  }
}
