/*
 * Gives callers typed access to the four views with ids in the main screen layout. Inflating or
 * binding goes through ViewDataBinding with R.layout.fragment_main, which creates
 * FragmentMainBindingImpl. That class walks the view tree once, puts each view with an id into its
 * own slot and passes them to the constructor here in parameter order rather than slot order. The
 * binding holds no variables, so after construction its views are only read through these fields.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in fragment_main: tabs, pager, banner ad and add-expense button. No
 * layout variables are declared, so there is nothing to observe or set.
 */
public abstract class FragmentMainBinding extends ViewDataBinding {
  /**
   * Filled from slot 3 of the bindings array, not slot 1: the concrete binding hands views over in
   * parameter order, so adView comes from slot 3, addExpenseFab from 4, tabs from 1 and viewpager
   * from 2.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final FloatingActionButton addExpenseFab;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * The concrete binding passes zero local fields, since the layout observes nothing.
   */
  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, FloatingActionButton addExpenseFab, TabLayout tabs, ViewPager2 viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.addExpenseFab = addExpenseFab;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which stays null unless the app registered one with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // its layout params.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's layout attributes are not resolved, and the caller must attach
    // the returned view itself.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_main, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }
}
