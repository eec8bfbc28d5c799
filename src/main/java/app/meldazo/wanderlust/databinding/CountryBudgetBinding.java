/*
 * Gives typed access to the country budget layout: a ConstraintLayout root holding a LinearLayout
 * of budgets and four TextViews for country, daily budget, dates and total budget. inflate builds
 * the tree and hands it to bind. bind finds each child by id in a fixed order and stops at the
 * first one missing.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

public final class CountryBudgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout budgetsContainer;

  @NonNull
  public final TextView country;

  @NonNull
  public final TextView dailyBudget;

  @NonNull
  public final TextView dates;

  @NonNull
  public final TextView totalBudget;

  private CountryBudgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout budgetsContainer, @NonNull TextView country,
      @NonNull TextView dailyBudget, @NonNull TextView dates, @NonNull TextView totalBudget) {
    this.rootView = rootView;
    this.budgetsContainer = budgetsContainer;
    this.country = country;
    this.dailyBudget = dailyBudget;
    this.dates = dates;
    this.totalBudget = totalBudget;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryBudgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryBudgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root, not the parent. The
    // root is added to the parent only when attachToParent is true, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.country_budget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryBudgetBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // Ids are checked in the order listed, and id always holds the last one tried. The error
      // below therefore names the first absent view, even if later ones are absent too.
      id = R.id.budgets_container;
      LinearLayout budgetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (budgetsContainer == null) {
        break missingId;
      }

      id = R.id.country;
      TextView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      id = R.id.daily_budget;
      TextView dailyBudget = ViewBindings.findChildViewById(rootView, id);
      if (dailyBudget == null) {
        break missingId;
      }

      id = R.id.dates;
      TextView dates = ViewBindings.findChildViewById(rootView, id);
      if (dates == null) {
        break missingId;
      }

      id = R.id.total_budget;
      TextView totalBudget = ViewBindings.findChildViewById(rootView, id);
      if (totalBudget == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The root cast throws ClassCastException if the
      // view is not a ConstraintLayout.
      return new CountryBudgetBinding((ConstraintLayout) rootView, budgetsContainer, country,
          dailyBudget, dates, totalBudget);
    }
    // For example, if dates is missing, id still equals R.id.dates, and its resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
