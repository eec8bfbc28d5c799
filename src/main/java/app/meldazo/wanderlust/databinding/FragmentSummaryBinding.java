/*
 * Gives code typed access to the views of fragment_summary, through one public final field per
 * view with an id. Callers get an instance from one of the static inflate or bind methods. Each of
 * these fills in the default component when none is given and hands R.layout.fragment_summary to
 * ViewDataBinding, which builds the concrete binding. FragmentSummaryBindingImpl is such a
 * subclass: it casts each view it found into the protected constructor, which is the only place
 * the fields are written.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.views.BarChart;
import app.meldazo.wanderlust.views.PieChart;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in fragment_summary: the pie and bar charts, their filters and the
 * empty view. No layout variables are declared, so there is nothing to observe or set.
 */
public abstract class FragmentSummaryBinding extends ViewDataBinding {
  /**
   * A custom chart view from app.meldazo.wanderlust.views, which the subclass casts from slot 14
   * of its bindings array.
   */
  @NonNull
  public final BarChart barChart;

  @NonNull
  public final TextView barChartDateRange;

  @NonNull
  public final TextView barChartEmptyView;

  @NonNull
  public final TextView barChartGroup;

  @NonNull
  public final TextView barChartInterval;

  @NonNull
  public final ImageView barChartMoreInfoButton;

  @NonNull
  public final CardView barChartView;

  @NonNull
  public final ImageView clearDateRangeButton;

  @NonNull
  public final TextView emptyViewBody;

  /**
   * A ConstraintLayout Group holds no views of its own. Setting its visibility also sets the
   * visibility of every view it references.
   */
  @NonNull
  public final Group emptyViewGroup;

  @NonNull
  public final ImageView emptyViewImage;

  @NonNull
  public final TextView emptyViewTitle;

  /**
   * The subclass casts this from slot 5, so the slot and this type must match the layout, or the
   * cast fails when the binding is built.
   */
  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final TextView pieChartCountry;

  @NonNull
  public final TextView pieChartEmptyView;

  @NonNull
  public final TextView pieChartGroup;

  @NonNull
  public final TextView pieChartMonth;

  @NonNull
  public final RecyclerView pieChartRecyclerview;

  @NonNull
  public final CardView pieChartView;

  /**
   * Parameters come in alphabetical order of field name, not slot order. For example, barChart is
   * first here but comes from slot 14, and pieChartView is last but comes from slot 1.
   */
  protected FragmentSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BarChart barChart, TextView barChartDateRange, TextView barChartEmptyView,
      TextView barChartGroup, TextView barChartInterval, ImageView barChartMoreInfoButton,
      CardView barChartView, ImageView clearDateRangeButton, TextView emptyViewBody,
      Group emptyViewGroup, ImageView emptyViewImage, TextView emptyViewTitle, PieChart pieChart,
      TextView pieChartCountry, TextView pieChartEmptyView, TextView pieChartGroup,
      TextView pieChartMonth, RecyclerView pieChartRecyclerview, CardView pieChartView) {
    // _localFieldCount is the number of observed fields. The subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // These are plain assignments with no null checks, so the @NonNull on each field depends on
    // the subclass finding every id in the layout.
    this.barChart = barChart;
    this.barChartDateRange = barChartDateRange;
    this.barChartEmptyView = barChartEmptyView;
    this.barChartGroup = barChartGroup;
    this.barChartInterval = barChartInterval;
    this.barChartMoreInfoButton = barChartMoreInfoButton;
    this.barChartView = barChartView;
    this.clearDateRangeButton = clearDateRangeButton;
    this.emptyViewBody = emptyViewBody;
    this.emptyViewGroup = emptyViewGroup;
    this.emptyViewImage = emptyViewImage;
    this.emptyViewTitle = emptyViewTitle;
    this.pieChart = pieChart;
    this.pieChartCountry = pieChartCountry;
    this.pieChartEmptyView = pieChartEmptyView;
    this.pieChartGroup = pieChartGroup;
    this.pieChartMonth = pieChartMonth;
    this.pieChartRecyclerview = pieChartRecyclerview;
    this.pieChartView = pieChartView;
  }

  @NonNull
  public static FragmentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns whatever component was set with
    // DataBindingUtil.setDefaultComponent, or null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root.
    return ViewDataBinding.<FragmentSummaryBinding>inflateInternal(inflater, R.layout.fragment_summary, root, attachToRoot, component);
  }

  /**
   * With no parent, the layout_ attributes on the layout's root get no LayoutParams until the
   * caller adds the view to a container.
   */
  @NonNull
  public static FragmentSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false. The caller adds the view to a container
    // itself.
    return ViewDataBinding.<FragmentSummaryBinding>inflateInternal(inflater, R.layout.fragment_summary, null, false, component);
  }

  @NonNull
  public static FragmentSummaryBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_summary, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentSummaryBinding)bind(component, view, R.layout.fragment_summary);
  }
}
