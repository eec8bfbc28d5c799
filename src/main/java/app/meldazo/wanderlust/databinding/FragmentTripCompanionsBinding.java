/*
 * Gives typed access to the ten views of fragment_trip_companions: two CardView sections, each
 * with a TextView label and a RecyclerView, a further TextView, a Button, a ProgressBar and a
 * FloatingActionButton. Callers get an instance by inflating the layout or by binding a view
 * already inflated from it. All of these paths go through ViewDataBinding with
 * R.layout.fragment_trip_companions, and the methods without a component argument substitute
 * DataBindingUtil.getDefaultComponent(). A subclass performs the view lookup and passes the
 * results to the protected constructor.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentTripCompanionsBinding extends ViewDataBinding {
  @NonNull
  public final Button addNewTripCompanionButton;

  @NonNull
  public final FloatingActionButton doneFab;

  @NonNull
  public final TextView emptyTripCompanionsTextView;

  /**
   * Neither RecyclerView gets an adapter or layout manager here, so the holder of the binding must
   * supply them before rows can appear.
   */
  @NonNull
  public final RecyclerView existingConnectionsRecyclerView;

  @NonNull
  public final CardView existingConnectionsView;

  @NonNull
  public final TextView existingConnectionsViewLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView tripCompanionsRecyclerView;

  @NonNull
  public final CardView tripCompanionsView;

  @NonNull
  public final TextView tripCompanionsViewLabel;

  /**
   * Parameters follow alphabetical field order, and several share a type: two RecyclerViews, two
   * CardViews and three TextViews. A subclass that swaps a same-typed pair still compiles but
   * binds each field to the wrong view.
   */
  protected FragmentTripCompanionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addNewTripCompanionButton, FloatingActionButton doneFab,
      TextView emptyTripCompanionsTextView, RecyclerView existingConnectionsRecyclerView,
      CardView existingConnectionsView, TextView existingConnectionsViewLabel,
      ProgressBar progressBar, RecyclerView tripCompanionsRecyclerView, CardView tripCompanionsView,
      TextView tripCompanionsViewLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewTripCompanionButton = addNewTripCompanionButton;
    this.doneFab = doneFab;
    this.emptyTripCompanionsTextView = emptyTripCompanionsTextView;
    this.existingConnectionsRecyclerView = existingConnectionsRecyclerView;
    this.existingConnectionsView = existingConnectionsView;
    this.existingConnectionsViewLabel = existingConnectionsViewLabel;
    this.progressBar = progressBar;
    this.tripCompanionsRecyclerView = tripCompanionsRecyclerView;
    this.tripCompanionsView = tripCompanionsView;
    this.tripCompanionsViewLabel = tripCompanionsViewLabel;
  }

  @NonNull
  public static FragmentTripCompanionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the parent and attach flag unchanged, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentTripCompanionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTripCompanionsBinding>inflateInternal(inflater, R.layout.fragment_trip_companions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTripCompanionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentTripCompanionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_* attributes are dropped and the caller must attach
    // the returned root itself.
    return ViewDataBinding.<FragmentTripCompanionsBinding>inflateInternal(inflater, R.layout.fragment_trip_companions, null, false, component);
  }

  @NonNull
  public static FragmentTripCompanionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentTripCompanionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id keys the lookup, and the cast narrows the returned ViewDataBinding to this
    // type.
    return (FragmentTripCompanionsBinding)bind(component, view, R.layout.fragment_trip_companions);
  }
}
