/*
 * Binds one management_category row: inflate creates the layout, adds it to a parent if asked and
 * passes its root to bind. bind finds the four children by id inside a labelled block and builds
 * the binding only if all are present. Otherwise it leaves the block and reports the id that was
 * missing.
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
 * View binding for one category row of the manage categories screen: icon, name, group and
 * menu.
 */
public final class ManagementCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final ImageView categoryMenu;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView groupName;

  private ManagementCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView categoryIcon, @NonNull ImageView categoryMenu,
      @NonNull TextView categoryName, @NonNull TextView groupName) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
    this.categoryMenu = categoryMenu;
    this.categoryName = categoryName;
    this.groupName = groupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagementCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagementCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is done below, so root is the
    // inflated view itself.
    View root = inflater.inflate(R.layout.management_category, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagementCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // id is set before each lookup, so when a break leaves this block it still names the view that
    // was not found. Example: if category_icon is found but category_menu is not, id equals
    // R.id.category_menu at the break and the last two lookups never run.
    missingId: {
      id = R.id.category_icon;
      ImageView categoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.category_menu;
      ImageView categoryMenu = ViewBindings.findChildViewById(rootView, id);
      if (categoryMenu == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new ManagementCategoryBinding((ConstraintLayout) rootView, categoryIcon, categoryMenu,
          categoryName, groupName);
    }
    // The local variable shares its name with the label, which Java allows because labels and
    // variables are kept apart. getResourceName turns the id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
