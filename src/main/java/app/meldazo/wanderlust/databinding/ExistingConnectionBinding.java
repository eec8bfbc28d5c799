/*
 * Gives typed access to the existing_connection layout: a ConstraintLayout root holding an add
 * icon, a name text and a profile photo image. Both inflate overloads build the views and pass the
 * root to bind. bind resolves the three children in the order add_icon, name, profile_photo and
 * returns a holder whose final fields keep them for the life of the binding.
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

public final class ExistingConnectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePhoto;

  private ExistingConnectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addIcon,
      @NonNull TextView name, @NonNull ImageView profilePhoto) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.name = name;
    this.profilePhoto = profilePhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExistingConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching leave it to the caller to add getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExistingConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.existing_connection, parent, false);
    if (attachToParent) {
      // The root is appended as the parent's last child, and only when requested. The earlier
      // inflate call never attaches it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExistingConnectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // For example, if add_icon is found but name is not, the second lookup returns null. The break
    // leaves id at R.id.name, and profile_photo is never looked up.
    missingId: {
      id = R.id.add_icon;
      ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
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

      // Built only when all three views were found. rootView must be a ConstraintLayout or the
      // cast throws.
      return new ExistingConnectionBinding((ConstraintLayout) rootView, addIcon, name,
          profilePhoto);
    }
    // The id is turned into its resource name so the error message names the missing view instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
