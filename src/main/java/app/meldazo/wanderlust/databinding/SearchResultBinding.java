/*
 * Binds the search_result layout, giving typed access to the address and name text views of one
 * row. inflate builds the views from the layout and hands them to bind, which checks that both
 * children exist before creating the binding with its final fields.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.meldazo.wanderlust.R;

/**
 * View binding for one place found by the place search: name and address.
 */
public final class SearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView placeAddress;

  @NonNull
  public final TextView placeName;

  private SearchResultBinding(@NonNull LinearLayout rootView, @NonNull TextView placeAddress,
      @NonNull TextView placeName) {
    this.rootView = rootView;
    this.placeAddress = placeAddress;
    this.placeName = placeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the parent, when given, only shapes the root's layout
    // params; attaching happens in the addView call, which needs parent non-null.
    View root = inflater.inflate(R.layout.search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // place_address is checked before place_name, so when both are absent the exception names
    // place_address; the throw after the block is reached only through a break.
    missingId: {
      id = R.id.place_address;
      TextView placeAddress = ViewBindings.findChildViewById(rootView, id);
      if (placeAddress == null) {
        break missingId;
      }

      id = R.id.place_name;
      TextView placeName = ViewBindings.findChildViewById(rootView, id);
      if (placeName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new SearchResultBinding((LinearLayout) rootView, placeAddress, placeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
