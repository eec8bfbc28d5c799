/*
 * Wraps the category icon layout, where the root is the one ImageView. getRoot() and categoryIcon
 * return the same instance.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.meldazo.wanderlust.R;

public final class CategoryIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView categoryIcon;

  private CategoryIconBinding(@NonNull ImageView rootView, @NonNull ImageView categoryIcon) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation. The view is added to it only when
    // attachToParent is true, so a null parent is allowed only when that flag is false.
    View root = inflater.inflate(R.layout.category_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryIconBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed: the root is cast directly, and a root of another type throws
    // ClassCastException.
    ImageView categoryIcon = (ImageView) rootView;

    return new CategoryIconBinding((ImageView) rootView, categoryIcon);
  }
}
