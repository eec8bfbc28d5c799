/*
 * Binds the views of the trip layout, whose root is a CardView, to typed fields. The inflate
 * overloads inflate the layout, may add it to a parent, and pass the root to bind. bind checks six
 * required children by id and throws when one is absent. The root is exposed twice, through
 * getRoot and through the cardView field.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

public final class TripBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView, because bind casts the root once and stores it under both fields.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView totalSpent;

  @NonNull
  public final ImageView tripContextMenu;

  @NonNull
  public final TextView tripDates;

  @NonNull
  public final ImageView tripImage;

  @NonNull
  public final TextView tripLength;

  @NonNull
  public final TextView tripName;

  private TripBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView totalSpent, @NonNull ImageView tripContextMenu,
      @NonNull TextView tripDates, @NonNull ImageView tripImage, @NonNull TextView tripLength,
      @NonNull TextView tripName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.totalSpent = totalSpent;
    this.tripContextMenu = tripContextMenu;
    this.tripDates = tripDates;
    this.tripImage = tripImage;
    this.tripLength = tripLength;
    this.tripName = tripName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TripBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card is neither attached nor given layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false whatever the flag says, so the view returned is the card itself, which is
    // what bind expects.
    View root = inflater.inflate(R.layout.trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripBinding bind(@NonNull View rootView) {
    // Look up each child view in turn; the first one missing is reported by its id.
    int id;
    // Each break keeps id at the lookup that failed. A missing trip_dates, for example, leaves id
    // at R.id.trip_dates after total_spent and trip_context_menu were found.
    missingId: {
      // The cast runs before any lookup, so a root that is not a CardView throws
      // ClassCastException instead of a missing-id error. cardView needs no lookup because it is
      // the root.
      CardView cardView = (CardView) rootView;

      id = R.id.total_spent;
      TextView totalSpent = ViewBindings.findChildViewById(rootView, id);
      if (totalSpent == null) {
        break missingId;
      }

      id = R.id.trip_context_menu;
      ImageView tripContextMenu = ViewBindings.findChildViewById(rootView, id);
      if (tripContextMenu == null) {
        break missingId;
      }

      id = R.id.trip_dates;
      TextView tripDates = ViewBindings.findChildViewById(rootView, id);
      if (tripDates == null) {
        break missingId;
      }

      id = R.id.trip_image;
      ImageView tripImage = ViewBindings.findChildViewById(rootView, id);
      if (tripImage == null) {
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

      return new TripBinding((CardView) rootView, cardView, totalSpent, tripContextMenu, tripDates,
          tripImage, tripLength, tripName);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
