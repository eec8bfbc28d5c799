/*
 * Exposes the seven views of map_info_window, root included, as final fields and offers static
 * factories for the layout. Every inflate and bind overload without a component argument delegates
 * to its deprecated twin with DataBindingUtil's default component. Those reach ViewDataBinding's
 * inflateInternal or bind for R.layout.map_info_window. The constructor only stores the views it
 * is given, after ViewDataBinding has taken the root.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

/**
 * Holds the views of the map info window (map_info_window); its root is rootContainer. No
 * layout variables are declared.
 */
public abstract class MapInfoWindowBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView categoryIcon;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView primaryAmount;

  /**
   * The same object as the binding's root view; the concrete binding fills it from slot 0.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView secondaryAmount;

  /**
   * Views arrive in alphabetical order of field name, rootContainer included, after the local
   * field count, which the concrete binding sets to 0.
   */
  protected MapInfoWindowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, ImageView categoryIcon, TextView date, TextView description,
      TextView primaryAmount, LinearLayout rootContainer, TextView secondaryAmount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.categoryIcon = categoryIcon;
    this.date = date;
    this.description = description;
    this.primaryAmount = primaryAmount;
    this.rootContainer = rootContainer;
    this.secondaryAmount = secondaryAmount;
  }

  @NonNull
  public static MapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated view is added to root, so root must not be null;
    // otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MapInfoWindowBinding>inflateInternal(inflater, R.layout.map_info_window, root, attachToRoot, component);
  }

  @NonNull
  public static MapInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is left detached and gets no layout parameters from one.
    return ViewDataBinding.<MapInfoWindowBinding>inflateInternal(inflater, R.layout.map_info_window, null, false, component);
  }

  @NonNull
  public static MapInfoWindowBinding bind(@NonNull View view) {
    // The view must already exist; nothing is inflated here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapInfoWindowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of map_info_window, since the binding is looked up by that
    // layout id before the cast.
    return (MapInfoWindowBinding)bind(component, view, R.layout.map_info_window);
  }
}
