/*
 * Holds the floating add button and the RecyclerView of the payment methods screen. It builds that
 * binding either by inflating the layout anew or by wrapping a view tree already inflated from it.
 * Overloads without a component argument read DataBindingUtil's default component and forward to
 * the deprecated ones, which hand the layout id to the base class.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentPaymentMethodsBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addPaymentMethodFab;

  @NonNull
  public final RecyclerView paymentMethodsRecyclerView;

  /**
   * Only stores the two views; no adapter or layout manager is set on the RecyclerView here, so
   * the caller must supply both before any items are laid out.
   */
  protected FragmentPaymentMethodsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton addPaymentMethodFab,
      RecyclerView paymentMethodsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addPaymentMethodFab = addPaymentMethodFab;
    this.paymentMethodsRecyclerView = paymentMethodsRecyclerView;
  }

  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentMethodsBinding>inflateInternal(inflater, R.layout.fragment_payment_methods, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and attachToRoot false, so the returned root is detached until the caller
   * adds it.
   */
  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentMethodsBinding>inflateInternal(inflater, R.layout.fragment_payment_methods, null, false, component);
  }

  public static FragmentPaymentMethodsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when view was inflated from this layout; the default-component overload
   * above also ends here.
   */
  @Deprecated
  public static FragmentPaymentMethodsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPaymentMethodsBinding)bind(component, view, R.layout.fragment_payment_methods);
  }
}
