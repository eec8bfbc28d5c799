/*
 * Wraps a group_header view: inflate creates it and bind only casts the root, with no child
 * lookup.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.meldazo.wanderlust.R;

/**
 * View binding for a group header of the category picker. The root TextView is itself headerText.
 */
public final class GroupHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerText;

  private GroupHeaderBinding(@NonNull TextView rootView, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives layout parameters, while false keeps inflate returning the new view
    // rather than parent; attaching is done next by hand.
    View root = inflater.inflate(R.layout.group_header, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupHeaderBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at run time, so a null is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException; both fields end up holding the same
    // object.
    TextView headerText = (TextView) rootView;

    return new GroupHeaderBinding((TextView) rootView, headerText);
  }
}
