/*
 * Gives typed access to the deleted_trip layout: a LinearLayout root with three TextViews for the
 * trip dates, length and name. inflate creates the views and delegates to bind. bind looks up the
 * three ids beneath the root, in the order dates, length, name, and stops at the first gap. A
 * finished holder stores each view once, so callers write trip text straight into the fields.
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

public final class DeletedTripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tripDates;

  @NonNull
  public final TextView tripLength;

  @NonNull
  public final TextView tripName;

  private DeletedTripBinding(@NonNull LinearLayout rootView, @NonNull TextView tripDates,
      @NonNull TextView tripLength, @NonNull TextView tripName) {
    this.rootView = rootView;
    this.tripDates = tripDates;
    this.tripLength = tripLength;
    this.tripName = tripName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root returned here is the view to add to a hierarchy. The three TextView fields are its
    // descendants.
    return rootView;
  }

  @NonNull
  public static DeletedTripBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied by the inflater, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeletedTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.deleted_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate path ends here, so a layout missing one of the three ids fails immediately
    // after inflation.
    return bind(root);
  }

  @NonNull
  public static DeletedTripBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.trip_dates;
      TextView tripDates = ViewBindings.findChildViewById(rootView, id);
      if (tripDates == null) {
        break missingId;
      }

      id = R.id.trip_length;
      TextView tripLength = ViewBindings.findChildViewById(rootView, id);
      if (tripLength == null) {
        break missingId;
      }

      id = R.id.trip_name;
      TextView tripName = ViewBindings.findChildViewById(rootView, id);
      if (tripName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast throws ClassCastException for a
      // root that is not a LinearLayout.
      return new DeletedTripBinding((LinearLayout) rootView, tripDates, tripLength, tripName);
    }
    // id still holds the lookup that failed, for example R.id.trip_length when only tripDates was
    // found, so that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
