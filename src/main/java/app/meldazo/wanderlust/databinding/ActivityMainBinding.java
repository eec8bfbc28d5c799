/*
 * Gives typed references to the views of the activity_main layout, plus static factories that
 * create or look up such a binding. The overloads without a component pass DataBindingUtil's
 * default component to the overloads that take one. Those give the layout id to ViewDataBinding,
 * which builds the concrete subclass. Each field is final and set once, in the constructor, from
 * views the subclass found in the inflated tree.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in activity_main: the drawer, the toolbar and the three picker
 * overlays. No layout variables are declared, so there is nothing to observe or set.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * The fields follow the constructor's parameter order. The subclass casts each mapped view to
   * the matching parameter type, so a field and its argument must stay in step.
   */
  @NonNull
  public final TextView categoriesEmpty;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final FrameLayout categoriesShadowView;

  @NonNull
  public final TextView countriesEmpty;

  @NonNull
  public final RecyclerView countriesRecyclerView;

  @NonNull
  public final TextInputEditText countriesSearchBar;

  @NonNull
  public final TextInputLayout countriesSearchBarLayout;

  @NonNull
  public final FrameLayout countriesShadowView;

  @NonNull
  public final TextView currenciesEmpty;

  @NonNull
  public final RecyclerView currenciesRecyclerView;

  @NonNull
  public final TextInputEditText currenciesSearchBar;

  @NonNull
  public final TextInputLayout currenciesSearchBarLayout;

  @NonNull
  public final FrameLayout currenciesShadowView;

  @NonNull
  public final TextView currenciesUpdatedTime;

  /**
   * The subclass fills this from slot 0 of its mapped views, so this field is the layout's root
   * view rather than a child of it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only the subclass calls this, after mapping the tree. It passes the root view and the mapped
   * children, with 0 as the count of observed fields.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView categoriesEmpty, RecyclerView categoriesRecyclerView,
      FrameLayout categoriesShadowView, TextView countriesEmpty, RecyclerView countriesRecyclerView,
      TextInputEditText countriesSearchBar, TextInputLayout countriesSearchBarLayout,
      FrameLayout countriesShadowView, TextView currenciesEmpty,
      RecyclerView currenciesRecyclerView, TextInputEditText currenciesSearchBar,
      TextInputLayout currenciesSearchBarLayout, FrameLayout currenciesShadowView,
      TextView currenciesUpdatedTime, DrawerLayout drawerLayout, NavigationView navView,
      ProgressBar progressBar, MaterialToolbar toolbar) {
    // _localFieldCount is the number of observed fields. The subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Because the fields are final, these assignments are the only place their values are set.
    // Each view belongs to the one root passed to super.
    this.categoriesEmpty = categoriesEmpty;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.categoriesShadowView = categoriesShadowView;
    this.countriesEmpty = countriesEmpty;
    this.countriesRecyclerView = countriesRecyclerView;
    this.countriesSearchBar = countriesSearchBar;
    this.countriesSearchBarLayout = countriesSearchBarLayout;
    this.countriesShadowView = countriesShadowView;
    this.currenciesEmpty = currenciesEmpty;
    this.currenciesRecyclerView = currenciesRecyclerView;
    this.currenciesSearchBar = currenciesSearchBar;
    this.currenciesSearchBarLayout = currenciesSearchBarLayout;
    this.currenciesShadowView = currenciesShadowView;
    this.currenciesUpdatedTime = currenciesUpdatedTime;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  /**
   * The two-step path is this overload, then the four-argument overload with the default
   * component, then inflateInternal with R.layout.activity_main. With a parent and attachToRoot
   * false, the parent's layout params still apply to the new root.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  /**
   * This delegates to the overload below, which inflates with a null parent. Layout params that
   * the inflater would take from a parent are therefore not applied here.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false. The caller adds the view to a container
    // itself.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * Use this when the layout is already inflated, for example by setContentView. The call goes on
   * to the two-argument bind with the default component.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component-based bind returns a ViewDataBinding, which is cast here. The layout id tells it
   * which binding class to build for this view.
   */
  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_main, since the binding is looked up by that
    // layout id before the cast.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
