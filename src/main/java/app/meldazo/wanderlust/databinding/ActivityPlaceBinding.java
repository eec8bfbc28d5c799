/*
 * Gives typed access to the activity_place views and creates that binding, either by inflating the
 * layout or by attaching to a root that is already inflated. Each overload without a component
 * passes DataBindingUtil's default component to its deprecated counterpart. That counterpart hands
 * the layout id to ViewDataBinding, which builds the concrete binding. The view fields are final
 * and are set once in the constructor.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in activity_place: the toolbar and the chosen place's card and save
 * button. The map is a fragment, found by its id. No layout variables are declared.
 */
public abstract class ActivityPlaceBinding extends ViewDataBinding {
  @NonNull
  public final TextView editLocationDetails;

  @NonNull
  public final TextView locationAddress;

  @NonNull
  public final CardView locationDetailsCard;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final FloatingActionButton saveLocationFab;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Subclasses pass the views in this parameter order, and _localFieldCount is the number of
   * observed fields the base class tracks.
   */
  protected ActivityPlaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView editLocationDetails, TextView locationAddress, CardView locationDetailsCard,
      TextView locationName, FloatingActionButton saveLocationFab, MaterialToolbar toolbar) {
    // The base class must receive the root and field count before the view references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.editLocationDetails = editLocationDetails;
    this.locationAddress = locationAddress;
    this.locationDetailsCard = locationDetailsCard;
    this.locationName = locationName;
    this.saveLocationFab = saveLocationFab;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is still used for the inflated views' layout params but
    // does not become their parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPlaceBinding>inflateInternal(inflater, R.layout.activity_place, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated tree has no parent, so the caller must
    // add it, for example through setContentView.
    return ViewDataBinding.<ActivityPlaceBinding>inflateInternal(inflater, R.layout.activity_place, null, false, component);
  }

  @NonNull
  public static ActivityPlaceBinding bind(@NonNull View view) {
    // Throws ClassCastException if the view's binding is of a different layout type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPlaceBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_place, since the binding is looked up by that
    // layout id before the cast.
    return (ActivityPlaceBinding)bind(component, view, R.layout.activity_place);
  }
}
