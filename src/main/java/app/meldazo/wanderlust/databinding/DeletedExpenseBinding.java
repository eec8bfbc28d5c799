/*
 * Gives typed access to the seven views of the deleted_expense layout. These are a
 * ConstraintLayout root, a category icon and name, a purchase date and description, and a
 * LinearLayout container with primary and secondary amount texts. inflate creates the layout and
 * always finishes in bind, which resolves each child once and keeps it in a final field. Callers
 * then fill the row through these fields and add getRoot() to their hierarchy.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

public final class DeletedExpenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout amountsContainer;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView primaryAmount;

  @NonNull
  public final TextView purchaseDate;

  @NonNull
  public final TextView purchaseDescription;

  @NonNull
  public final TextView secondaryAmount;

  private DeletedExpenseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout amountsContainer, @NonNull ImageView categoryIcon,
      @NonNull TextView categoryName, @NonNull TextView primaryAmount,
      @NonNull TextView purchaseDate, @NonNull TextView purchaseDescription,
      @NonNull TextView secondaryAmount) {
    this.rootView = rootView;
    this.amountsContainer = amountsContainer;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.primaryAmount = primaryAmount;
    this.purchaseDate = purchaseDate;
    this.purchaseDescription = purchaseDescription;
    this.secondaryAmount = secondaryAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeletedExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so nothing is added to any hierarchy. The
    // caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeletedExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.deleted_expense, parent, false);
    if (attachToParent) {
      // addView appends the root as the parent's last child. This runs before bind, so a bind
      // failure leaves the root already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if the layout lacks purchase_date, the first four lookups succeed and the fifth
   * returns null. The break leaves id holding R.id.purchase_date, so the exception names that
   * view, and secondary_amount is never looked up.
   */
  @NonNull
  public static DeletedExpenseBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.amounts_container;
      // Only the root's descendants are searched. Other layouts that use the same id, such as the
      // plain expense layout, cannot be matched by mistake.
      LinearLayout amountsContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountsContainer == null) {
        break missingId;
      }

      id = R.id.category_icon;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.primary_amount;
      TextView primaryAmount = ViewBindings.findChildViewById(rootView, id);
      if (primaryAmount == null) {
        break missingId;
      }

      id = R.id.purchase_date;
      TextView purchaseDate = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDate == null) {
        break missingId;
      }

      id = R.id.purchase_description;
      TextView purchaseDescription = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDescription == null) {
        break missingId;
      }

      id = R.id.secondary_amount;
      TextView secondaryAmount = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAmount == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The cast throws ClassCastException
      // if rootView is not a ConstraintLayout, so bind fits only a root of this layout's root
      // type.
      return new DeletedExpenseBinding((ConstraintLayout) rootView, amountsContainer, categoryIcon,
          categoryName, primaryAmount, purchaseDate, purchaseDescription, secondaryAmount);
    }
    // getResourceName turns the numeric id back into its package:type/entry form, so the message
    // ends in, for example, id/purchase_date rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
