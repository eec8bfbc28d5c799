/*
 * Gives typed access to the header layout: inflate builds it and bind casts its root, with no
 * search for children.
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
 * View binding for a section heading of the trips list. The root TextView is itself headerTextview.
 */
public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerTextview;

  private HeaderBinding(@NonNull TextView rootView, @NonNull TextView headerTextview) {
    this.rootView = rootView;
    this.headerTextview = headerTextview;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new view instead of parent, while still taking parent's
    // layout parameters.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // Checked explicitly because @NonNull is only an annotation.
      throw new NullPointerException("rootView");
    }

    // headerTextview and rootView are the same object; a root that is not a TextView fails the
    // cast.
    TextView headerTextview = (TextView) rootView;

    return new HeaderBinding((TextView) rootView, headerTextview);
  }
}
