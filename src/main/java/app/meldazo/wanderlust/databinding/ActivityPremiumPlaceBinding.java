/*
 * Holds direct references to the twenty views of the premium place screen, so callers can reach
 * the map, search box, result list, location card and save button without repeated lookups. Every
 * static inflate and bind method ends in the data binding base class with
 * R.layout.activity_premium_place. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). The class is abstract, so the object returned is a
 * concrete subclass whose constructor supplies every view, and the final fields never change after
 * construction.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.maps.MapView;

public abstract class ActivityPremiumPlaceBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView centreOnUserLocationButton;

  @NonNull
  public final ImageView clearSearchButton;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextView editLocationDetails;

  @NonNull
  public final TextView locationAddress;

  @NonNull
  public final CardView locationDetailsCard;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final MapView map;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton saveLocationFab;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final CardView searchBoxCard;

  @NonNull
  public final LinearLayout searchBoxView;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final NestedScrollView searchResultsView;

  @NonNull
  public final TextView showListBar;

  @NonNull
  public final ImageView swipeUpHandle;

  @NonNull
  public final TextView viewListButton;

  /**
   * Takes the views in a fixed parameter order that a subclass must match exactly. Several
   * parameters share the type ImageView or TextView, so two swapped arguments of the same type
   * compile but store each view under the other's field name.
   */
  protected ActivityPremiumPlaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView centreOnUserLocationButton, ImageView clearSearchButton,
      CoordinatorLayout coordinator, TextView editLocationDetails, TextView locationAddress,
      CardView locationDetailsCard, TextView locationName, MapView map, ProgressBar progressBar,
      FloatingActionButton saveLocationFab, EditText searchBox, CardView searchBoxCard,
      LinearLayout searchBoxView, ImageView searchButton, RecyclerView searchResults,
      NestedScrollView searchResultsView, TextView showListBar, ImageView swipeUpHandle,
      TextView viewListButton) {
    // Hands the component, root view and count of observed local fields to the base class; Java
    // requires this call before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.centreOnUserLocationButton = centreOnUserLocationButton;
    this.clearSearchButton = clearSearchButton;
    this.coordinator = coordinator;
    this.editLocationDetails = editLocationDetails;
    this.locationAddress = locationAddress;
    this.locationDetailsCard = locationDetailsCard;
    this.locationName = locationName;
    this.map = map;
    this.progressBar = progressBar;
    this.saveLocationFab = saveLocationFab;
    this.searchBox = searchBox;
    this.searchBoxCard = searchBoxCard;
    this.searchBoxView = searchBoxView;
    this.searchButton = searchButton;
    this.searchResults = searchResults;
    this.searchResultsView = searchResultsView;
    this.showListBar = showListBar;
    this.swipeUpHandle = swipeUpHandle;
    this.viewListButton = viewListButton;
  }

  /**
   * Inflates under an optional parent with the default component. attachToRoot decides whether the
   * inflated root is added to that parent.
   */
  @NonNull
  public static ActivityPremiumPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityPremiumPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The base class inflates this layout id and maps its views. The type argument fixes the
    // result type, so no explicit cast is needed here.
    return ViewDataBinding.<ActivityPremiumPlaceBinding>inflateInternal(inflater, R.layout.activity_premium_place, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPremiumPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must set the returned root as
    // content or add it somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static ActivityPremiumPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPremiumPlaceBinding>inflateInternal(inflater, R.layout.activity_premium_place, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  @NonNull
  public static ActivityPremiumPlaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityPremiumPlaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class returns a general binding for the view and layout id, which is cast down to
    // this type.
    return (ActivityPremiumPlaceBinding)bind(component, view, R.layout.activity_premium_place);
  }
}
