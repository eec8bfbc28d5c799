/*
 * Gives typed access to the date header layout: a LinearLayout root and two TextViews, date and
 * expenseTotal. Both inflate overloads build the layout and hand its root to bind. bind finds both
 * children by id and stores them, so callers can set the date and total text without further view
 * lookups. bind also accepts a root that was inflated elsewhere.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

public final class DateHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView expenseTotal;

  private DateHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView expenseTotal) {
    this.rootView = rootView;
    this.date = date;
    this.expenseTotal = expenseTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no parent to resolve the root's layout_ attributes
    // against, so the caller must give the root suitable layout parameters when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved against it. Attaching
    // is done by the addView below instead, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.date_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.expense_total;
      TextView expenseTotal = ViewBindings.findChildViewById(rootView, id);
      if (expenseTotal == null) {
        break missingId;
      }

      return new DateHeaderBinding((LinearLayout) rootView, date, expenseTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
