/*
 * Gives typed access to the deleted_payment_method layout: a ConstraintLayout root holding a
 * conversion fee rate text, a payment method icon and a payment method name. Both inflate
 * overloads produce the root and pass it to bind. bind checks the three children in a fixed order
 * and either returns a holder with all three set or throws naming the first one absent. The fields
 * are final, so one holder always refers to the same views.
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

public final class DeletedPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView conversionFeeRate;

  @NonNull
  public final ImageView paymentMethodIcon;

  @NonNull
  public final TextView paymentMethodName;

  private DeletedPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView conversionFeeRate, @NonNull ImageView paymentMethodIcon,
      @NonNull TextView paymentMethodName) {
    this.rootView = rootView;
    this.conversionFeeRate = conversionFeeRate;
    this.paymentMethodIcon = paymentMethodIcon;
    this.paymentMethodName = paymentMethodName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeletedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller is responsible for placing getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeletedPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false resolves layout parameters against it without attaching.
    // The following if then does the attaching only when asked.
    View root = inflater.inflate(R.layout.deleted_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, with conversion_fee_rate present but payment_method_icon missing, the second
   * lookup returns null. id then equals R.id.payment_method_icon when the break exits, and
   * payment_method_name is not checked.
   */
  @NonNull
  public static DeletedPaymentMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.conversion_fee_rate;
      TextView conversionFeeRate = ViewBindings.findChildViewById(rootView, id);
      if (conversionFeeRate == null) {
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

      // The holder is built only after every lookup succeeds, so no field is ever null. The cast
      // requires a ConstraintLayout root.
      return new DeletedPaymentMethodBinding((ConstraintLayout) rootView, conversionFeeRate,
          paymentMethodIcon, paymentMethodName);
    }
    // The numeric id is resolved to its resource name so the NullPointerException message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
