/*
 * Binds one payment_method row. inflate creates the row, adds it to parent on request and passes
 * the root to bind. bind fetches the fee text, menu, icon and name children by id, in that order.
 * It returns the binding only when all four exist, and otherwise throws with the resource name of
 * the first one missing.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

/**
 * View binding for one payment method row: icon, name, conversion fee and menu.
 */
public final class PaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView conversionFeeRate;

  @NonNull
  public final ImageView paymentMenu;

  @NonNull
  public final ImageView paymentMethodIcon;

  @NonNull
  public final TextView paymentMethodName;

  private PaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView conversionFeeRate, @NonNull ImageView paymentMenu,
      @NonNull ImageView paymentMethodIcon, @NonNull TextView paymentMethodName) {
    this.rootView = rootView;
    this.conversionFeeRate = conversionFeeRate;
    this.paymentMenu = paymentMenu;
    this.paymentMethodIcon = paymentMethodIcon;
    this.paymentMethodName = paymentMethodName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching here would make inflate return parent
    // instead of the row.
    View root = inflater.inflate(R.layout.payment_method, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // id always holds the id being searched, so the statement after this block knows which lookup
    // failed. Example: a row with conversion_fee_rate and payment_menu but no payment_method_icon
    // breaks with id equal to R.id.payment_method_icon, and payment_method_name is never looked
    // up.
    missingId: {
      id = R.id.conversion_fee_rate;
      TextView conversionFeeRate = ViewBindings.findChildViewById(rootView, id);
      if (conversionFeeRate == null) {
        break missingId;
      }

      id = R.id.payment_menu;
      ImageView paymentMenu = ViewBindings.findChildViewById(rootView, id);
      if (paymentMenu == null) {
        break missingId;
      }

      id = R.id.payment_method_icon;
      ImageView paymentMethodIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodIcon == null) {
        break missingId;
      }

      id = R.id.payment_method_name;
      TextView paymentMethodName = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodName == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the cast needs a ConstraintLayout root.
      return new PaymentMethodBinding((ConstraintLayout) rootView, conversionFeeRate, paymentMenu,
          paymentMethodIcon, paymentMethodName);
    }
    // getResourceName gives the full package:type/entry name of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
