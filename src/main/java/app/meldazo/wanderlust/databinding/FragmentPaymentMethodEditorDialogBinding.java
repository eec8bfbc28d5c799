/*
 * Gives typed access to the payment method editor dialog's three text inputs, each kept beside its
 * TextInputLayout. Inflate overloads build a new view tree from the layout, and bind wraps a tree
 * that already exists. The forms without a component fetch DataBindingUtil's default component and
 * forward to the deprecated forms, which pass this layout's id to the base class. The constructor
 * only stores the views it is given.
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

public abstract class FragmentPaymentMethodEditorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText paymentConversionFeeRate;

  @NonNull
  public final TextInputLayout paymentConversionFeeRateLayout;

  @NonNull
  public final TextInputEditText paymentMethodCurrency;

  @NonNull
  public final TextInputLayout paymentMethodCurrencyLayout;

  @NonNull
  public final TextInputEditText paymentMethodName;

  @NonNull
  public final TextInputLayout paymentMethodNameLayout;

  /**
   * Protected, so only a subclass creates it; _localFieldCount tells the base class how many
   * observable fields to track for change callbacks.
   */
  protected FragmentPaymentMethodEditorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText paymentConversionFeeRate,
      TextInputLayout paymentConversionFeeRateLayout, TextInputEditText paymentMethodCurrency,
      TextInputLayout paymentMethodCurrencyLayout, TextInputEditText paymentMethodName,
      TextInputLayout paymentMethodNameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paymentConversionFeeRate = paymentConversionFeeRate;
    this.paymentConversionFeeRateLayout = paymentConversionFeeRateLayout;
    this.paymentMethodCurrency = paymentMethodCurrency;
    this.paymentMethodCurrencyLayout = paymentMethodCurrencyLayout;
    this.paymentMethodName = paymentMethodName;
    this.paymentMethodNameLayout = paymentMethodNameLayout;
  }

  /**
   * With a non-null root and attachToRoot false, the root only supplies layout parameters, and the
   * caller still adds the returned view.
   */
  @NonNull
  public static FragmentPaymentMethodEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentMethodEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentMethodEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_payment_method_editor_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so any layout attributes on the root that need a parent's
   * LayoutParams are dropped.
   */
  @NonNull
  public static FragmentPaymentMethodEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPaymentMethodEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPaymentMethodEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_payment_method_editor_dialog, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from this layout, because the cast in the next
   * overload expects this layout's binding type back.
   */
  public static FragmentPaymentMethodEditorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPaymentMethodEditorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentPaymentMethodEditorDialogBinding)bind(component, view, R.layout.fragment_payment_method_editor_dialog);
  }
}
