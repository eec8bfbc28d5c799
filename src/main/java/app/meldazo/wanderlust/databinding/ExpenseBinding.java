/*
 * Gives typed access to the expense layout: a ConstraintLayout root with a category icon and name,
 * a purchase description, and a LinearLayout container for primary and secondary amount texts. It
 * has the same views as the deleted expense holder except purchase_date. inflate builds the views
 * and hands them to bind, which resolves six children in a fixed order. The resulting final fields
 * let callers fill a row without repeated lookups.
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

public final class ExpenseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout because bind looks it up as one. A layout that gives amounts_container
   * another view type would fail when the lookup is assigned.
   */
  @NonNull
  public final LinearLayout amountsContainer;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView primaryAmount;

  @NonNull
  public final TextView purchaseDescription;

  @NonNull
  public final TextView secondaryAmount;

  private ExpenseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout amountsContainer, @NonNull ImageView categoryIcon,
      @NonNull TextView categoryName, @NonNull TextView primaryAmount,
      @NonNull TextView purchaseDescription, @NonNull TextView secondaryAmount) {
    this.rootView = rootView;
    this.amountsContainer = amountsContainer;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.primaryAmount = primaryAmount;
    this.purchaseDescription = purchaseDescription;
    this.secondaryAmount = secondaryAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root is free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only its layout parameter type here. The actual attaching is the separate
    // addView step below.
    View root = inflater.inflate(R.layout.expense, parent, false);
    if (attachToParent) {
      // The root is attached before bind runs, so a missing child still leaves it added to the
      // parent when the exception is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if primary_amount is missing, amounts_container, category_icon and category_name
   * are found. The fourth lookup returns null, id is left at R.id.primary_amount, and the two
   * remaining lookups are skipped.
   */
  @NonNull
  public static ExpenseBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.amounts_container;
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

      // Built only after all six lookups return views. The cast requires the root to be a
      // ConstraintLayout.
      return new ExpenseBinding((ConstraintLayout) rootView, amountsContainer, categoryIcon,
          categoryName, primaryAmount, purchaseDescription, secondaryAmount);
    }
    // The numeric id is mapped back to its resource name so the exception identifies which of the
    // six views is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
