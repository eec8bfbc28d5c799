/*
 * Holds typed references to the child views of the todays_expense layout, so callers look each
 * view up only once. Either inflate overload inflates the layout, may add it to a parent, and
 * passes the root to bind. bind finds the six required children by id and throws as soon as one is
 * absent. The binding cannot change after it is built, and getRoot returns the root cast to
 * ConstraintLayout.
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

/**
 * The constructor is private and sets each field once, so a binding can only be obtained through
 * inflate or bind.
 */
public final class TodaysExpenseBinding implements ViewBinding {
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
  public final TextView purchaseDescription;

  @NonNull
  public final TextView secondaryAmount;

  private TodaysExpenseBinding(@NonNull ConstraintLayout rootView,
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
  public static TodaysExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodaysExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are resolved against it, but attach is
    // always false. LayoutInflater returns the parent when it attaches, while bind needs the
    // inflated root itself, so attaching is done by addView below.
    View root = inflater.inflate(R.layout.todays_expense, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so a caller passing true must also supply a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodaysExpenseBinding bind(@NonNull View rootView) {
    // Look up each child view in turn; the first one missing is reported by its id.
    int id;
    // A break leaves this block with id still holding the lookup that failed. If category_name is
    // absent, amounts_container and category_icon are found, id is set to R.id.category_name, and
    // the break reports that name.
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

      // The root is cast here, so a root of another view type throws ClassCastException instead of
      // the missing-view error.
      return new TodaysExpenseBinding((ConstraintLayout) rootView, amountsContainer, categoryIcon,
          categoryName, primaryAmount, purchaseDescription, secondaryAmount);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
