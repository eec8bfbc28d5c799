/*
 * Gives typed access to the three child views of the trip_companion layout, whose root is a
 * ConstraintLayout. inflate may add the root to a parent and then calls bind. bind looks up
 * link_indicator, name and profile_photo in that order and throws on the first one missing.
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

public final class TripCompanionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView linkIndicator;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePhoto;

  private TripCompanionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView linkIndicator, @NonNull TextView name, @NonNull ImageView profilePhoto) {
    this.rootView = rootView;
    this.linkIndicator = linkIndicator;
    this.name = name;
    this.profilePhoto = profilePhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripCompanionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripCompanionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the flag is handled by addView below, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.trip_companion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripCompanionBinding bind(@NonNull View rootView) {
    // Look up each child view in turn; the first one missing is reported by its id.
    int id;
    // A break from this block keeps id pointing at the view that was not found, for use in the
    // error message.
    missingId: {
      id = R.id.link_indicator;
      ImageView linkIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linkIndicator == null) {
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

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new TripCompanionBinding((ConstraintLayout) rootView, linkIndicator, name,
          profilePhoto);
    }
    // The resource name of the missing id makes the NullPointerException message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
