/*
 * Binds the shared_user layout, giving typed access to a row's menu icon, name and profile photo.
 * inflate creates the row, optionally attaching it to a parent, and passes it to bind. bind finds
 * each child by id and builds the binding only when all three are present.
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
 * View binding for one traveller row: photo, name and menu.
 */
public final class SharedUserBinding implements ViewBinding {
  /**
   * Private and final; getRoot hands it out as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePhoto;

  private SharedUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView menu,
      @NonNull TextView name, @NonNull ImageView profilePhoto) {
    this.rootView = rootView;
    this.menu = menu;
    this.name = name;
    this.profilePhoto = profilePhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so a parent here only sets layout params;
    // addView attaches afterwards and throws on a null parent.
    View root = inflater.inflate(R.layout.shared_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedUserBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Checks run menu, name, profile_photo, and the first one absent ends the block early; e.g. a
    // row missing only profile_photo passes the first two checks, and the message names
    // profile_photo.
    missingId: {
      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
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

      // Casting needs a ConstraintLayout root; otherwise ClassCastException.
      return new SharedUserBinding((ConstraintLayout) rootView, menu, name, profilePhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
