/*
 * Wraps the category colour layout, whose only view is its ImageView root. The root and the
 * categoryColour field therefore refer to the same object.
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

public final class CategoryColourBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView categoryColour;

  private CategoryColourBinding(@NonNull ImageView rootView, @NonNull ImageView categoryColour) {
    this.rootView = rootView;
    this.categoryColour = categoryColour;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryColourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryColourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent to get its layout parameters, then adds the view only if
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.category_colour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryColourBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly with the message rootView, despite the annotation. A root that
    // is not an ImageView fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView categoryColour = (ImageView) rootView;

    return new CategoryColourBinding((ImageView) rootView, categoryColour);
  }
}
