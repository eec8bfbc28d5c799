/*
 * Binds the settled_debt layout to typed fields for its ConstraintLayout root and five required
 * children, so callers reach the amount, label, name, photo and date views without repeated
 * lookups. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor, so every instance has all five views resolved. bind checks children in a fixed
 * order and throws a NullPointerException naming the first id it cannot find.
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
 * View binding for one payment between travellers: photo, name, date, label and amount.
 */
public final class SettledDebtBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view that was inflated or handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView debtPayment;

  @NonNull
  public final TextView debtPaymentLabel;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePhoto;

  @NonNull
  public final TextView settlementDate;

  /**
   * Private so that instances come only from bind, after each child has been checked non-null.
   */
  private SettledDebtBinding(@NonNull ConstraintLayout rootView, @NonNull TextView debtPayment,
      @NonNull TextView debtPaymentLabel, @NonNull TextView name, @NonNull ImageView profilePhoto,
      @NonNull TextView settlementDate) {
    this.rootView = rootView;
    this.debtPayment = debtPayment;
    this.debtPaymentLabel = debtPaymentLabel;
    this.name = name;
    this.profilePhoto = profilePhoto;
    this.settlementDate = settlementDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettledDebtBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the caller must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and added only when attachToParent is true, which
   * requires a non-null parent.
   */
  @NonNull
  public static SettledDebtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while not attaching lets the inflater size the root for that parent; a
    // true flag with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.settled_debt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettledDebtBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Any failed lookup breaks out of this block to the shared throw with id still set; if
    // debt_payment and debt_payment_label are found but name is not, id is R.id.name.
    missingId: {
      id = R.id.debt_payment;
      TextView debtPayment = ViewBindings.findChildViewById(rootView, id);
      if (debtPayment == null) {
        break missingId;
      }

      id = R.id.debt_payment_label;
      TextView debtPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (debtPaymentLabel == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_photo;
      ImageView profilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoto == null) {
        break missingId;
      }

      id = R.id.settlement_date;
      TextView settlementDate = ViewBindings.findChildViewById(rootView, id);
      if (settlementDate == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all five
      // children were found.
      return new SettledDebtBinding((ConstraintLayout) rootView, debtPayment, debtPaymentLabel,
          name, profilePhoto, settlementDate);
    }
    // Builds the failure message from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package-qualified name, which concat appends to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
