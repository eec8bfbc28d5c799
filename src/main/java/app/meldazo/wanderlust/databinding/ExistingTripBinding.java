/*
 * Gives typed access to the existing_trip layout: a ConstraintLayout root with an add icon and
 * three TextViews for travellers, trip dates and trip name. inflate always ends in bind, which
 * finds each child in turn and stores all four in final fields. Ids such as add_icon and
 * trip_dates also appear in other layouts. Lookups search only beneath the given root, so they
 * stay within this layout.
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

public final class ExistingTripBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final TextView travellers;

  @NonNull
  public final TextView tripDates;

  @NonNull
  public final TextView tripName;

  private ExistingTripBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addIcon,
      @NonNull TextView travellers, @NonNull TextView tripDates, @NonNull TextView tripName) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.travellers = travellers;
    this.tripDates = tripDates;
    this.tripName = tripName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExistingTripBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the caller adds getRoot() to its hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExistingTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root parameters suited to that parent. Attaching is done
    // separately below only when attachToParent is true.
    View root = inflater.inflate(R.layout.existing_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if trip_dates is missing, add_icon and travellers are found first. The third
   * lookup returns null, so id is R.id.trip_dates when the exception is built, and trip_name is
   * never checked.
   */
  @NonNull
  public static ExistingTripBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.add_icon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.travellers;
      TextView travellers = ViewBindings.findChildViewById(rootView, id);
      if (travellers == null) {
        break missingId;
      }

      id = R.id.trip_dates;
      TextView tripDates = ViewBindings.findChildViewById(rootView, id);
      if (tripDates == null) {
        break missingId;
      }

      id = R.id.trip_name;
      TextView tripName = ViewBindings.findChildViewById(rootView, id);
      if (tripName == null) {
        break missingId;
      }

      // Only a root whose four lookups all succeeded gets here. It must be a ConstraintLayout for
      // the cast to pass.
      return new ExistingTripBinding((ConstraintLayout) rootView, addIcon, travellers, tripDates,
          tripName);
    }
    // The message uses the resource name of the id that failed, not its numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
