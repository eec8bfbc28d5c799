/*
 * Binds the map screen layout to a typed object that exposes its map view and banner ad as fields.
 * Each inflate overload and bind resolves to R.layout.fragment_map inside ViewDataBinding, which
 * builds the concrete binding and returns it as this abstract type. Overloads without a component
 * argument fill it in with DataBindingUtil's default component.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.MapView;

import app.meldazo.wanderlust.R;

/**
 * Holds the map and the banner ad of fragment_map. No layout variables are declared.
 */
public abstract class FragmentMapBinding extends ViewDataBinding {
  @NonNull
  public final AdView adView;

  /**
   * A MapView draws only after its host forwards lifecycle calls such as onCreate and onResume to
   * it; holding it here does none of that.
   */
  @NonNull
  public final MapView map;

  protected FragmentMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, MapView map) {
    // The superclass keeps the component and root view before the two view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.map = map;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // its layout params.
    return ViewDataBinding.<FragmentMapBinding>inflateInternal(inflater, R.layout.fragment_map, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the root's layout attributes unresolved, and the caller must attach the
    // returned view.
    return ViewDataBinding.<FragmentMapBinding>inflateInternal(inflater, R.layout.fragment_map, null, false, component);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View view) {
    // Works only on a view already inflated from fragment_map.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMapBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_map, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentMapBinding)bind(component, view, R.layout.fragment_map);
  }
}
