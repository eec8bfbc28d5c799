/*
 * Holds the views of the trips list layout, including an empty-state card and the list itself.
 * Instances come from the static inflate or bind factories, which pass R.layout.fragment_trips to
 * the ViewDataBinding helpers. The constructor then stores each located view in a final field.
 * Unlike the editor binding, this class has no bindable variables, so it offers view access only.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentTripsBinding extends ViewDataBinding {
  @NonNull
  public final CardView emptyView;

  @NonNull
  public final TextView emptyViewBody;

  @NonNull
  public final Button emptyViewButton;

  @NonNull
  public final ImageView emptyViewImage;

  @NonNull
  public final TextView emptyViewTitle;

  @NonNull
  public final FloatingActionButton newTripFab;

  @NonNull
  public final RecyclerView tripsRecyclerView;

  /**
   * Views arrive in field order and are stored one-to-one after the superclass has set up the root
   * view.
   */
  protected FragmentTripsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView emptyView, TextView emptyViewBody, Button emptyViewButton, ImageView emptyViewImage,
      TextView emptyViewTitle, FloatingActionButton newTripFab, RecyclerView tripsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.emptyViewBody = emptyViewBody;
    this.emptyViewButton = emptyViewButton;
    this.emptyViewImage = emptyViewImage;
    this.emptyViewTitle = emptyViewTitle;
    this.newTripFab = newTripFab;
    this.tripsRecyclerView = tripsRecyclerView;
  }

  @NonNull
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the new hierarchy has no parent; the caller adds
    // it.
    return ViewDataBinding.<FragmentTripsBinding>inflateInternal(inflater, R.layout.fragment_trips, null, false, component);
  }

  @NonNull
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params, and attachToRoot decides whether the view is added to root at
    // once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTripsBinding>inflateInternal(inflater, R.layout.fragment_trips, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTripsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_trips.
    return (FragmentTripsBinding)bind(component, view, R.layout.fragment_trips);
  }
}
