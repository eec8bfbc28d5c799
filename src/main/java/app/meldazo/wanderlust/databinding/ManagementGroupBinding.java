/*
 * Binds one management_group row. inflate builds the layout and hands its root to bind. bind looks
 * up the icon, menu and name children by id, in that order, and either returns the binding or
 * throws, naming the first id it could not find.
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
 * View binding for one group row of the manage categories screen: icon, name and menu.
 */
public final class ManagementGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final ImageView groupMenu;

  @NonNull
  public final TextView groupName;

  private ManagementGroupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView groupIcon,
      @NonNull ImageView groupMenu, @NonNull TextView groupName) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.groupMenu = groupMenu;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagementGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagementGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields the new view with parent's layout
    // parameters; it is attached next only when asked.
    View root = inflater.inflate(R.layout.management_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagementGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each step records its id before searching, so a break out of this block leaves id on the
    // missing view. Example: a row lacking group_name passes the first two checks and exits with
    // id equal to R.id.group_name.
    missingId: {
      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.group_menu;
      ImageView groupMenu = ViewBindings.findChildViewById(rootView, id);
      if (groupMenu == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // Reached only with all three views found; a root other than a ConstraintLayout fails the
      // cast.
      return new ManagementGroupBinding((ConstraintLayout) rootView, groupIcon, groupMenu,
          groupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
