/*
 * Wraps the shared_trip layout: its link indicator image plus the trip name, dates and
 * other-travellers text views become public final fields. Every instance comes from bind, which
 * either inflate overload calls after inflating. bind refuses to build one unless all four
 * children exist under a ConstraintLayout root.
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
 * View binding for one trip shared with a traveller: name, dates, other travellers and the link
 * indicator.
 */
public final class SharedTripBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose return type narrows View to ConstraintLayout for callers.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView linkIndicator;

  @NonNull
  public final TextView otherTravellers;

  @NonNull
  public final TextView tripDates;

  @NonNull
  public final TextView tripName;

  private SharedTripBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView linkIndicator,
      @NonNull TextView otherTravellers, @NonNull TextView tripDates, @NonNull TextView tripName) {
    this.rootView = rootView;
    this.linkIndicator = linkIndicator;
    this.otherTravellers = otherTravellers;
    this.tripDates = tripDates;
    this.tripName = tripName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only for layout params; the explicit
    // addView does the attaching and needs parent non-null.
    View root = inflater.inflate(R.layout.shared_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedTripBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // The four lookups run in the order below and stop at the first null; e.g. with trip_dates and
    // trip_name both missing, id is R.id.trip_dates when the block exits, and only that id reaches
    // the message.
    missingId: {
      id = R.id.link_indicator;
      ImageView linkIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linkIndicator == null) {
        break missingId;
      }

      id = R.id.other_travellers;
      TextView otherTravellers = ViewBindings.findChildViewById(rootView, id);
      if (otherTravellers == null) {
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

      return new SharedTripBinding((ConstraintLayout) rootView, linkIndicator, otherTravellers,
          tripDates, tripName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
