/*
 * Gives typed access to the views of the fragment_today layout, so callers reach them through
 * fields instead of lookups by id. A caller gets an instance in one of two ways: it inflates the
 * layout with a static inflate method, or it wraps a view that is already inflated with bind.
 * Every route ends in a ViewDataBinding helper that is given R.layout.fragment_today and returns a
 * concrete subclass, which fills the final fields through the protected constructor. The overloads
 * without a component argument fall back to DataBindingUtil.getDefaultComponent().
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.wanderlust.R;

public abstract class FragmentTodayBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountHoldMessage;

  @NonNull
  public final ImageView balancesExpandCollapseButton;

  @NonNull
  public final CardView budgetView;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final CardView countdownView;

  @NonNull
  public final TextView expensesEmptyView;

  @NonNull
  public final TextView gracePeriodMessage;

  @NonNull
  public final TextView loginDismissButton;

  @NonNull
  public final CardView loginView;

  @NonNull
  public final TextView loginViewBody;

  @NonNull
  public final TextView loginViewButton;

  @NonNull
  public final TextView loginViewTitle;

  @NonNull
  public final TextView shareTripDismissButton;

  @NonNull
  public final CardView shareTripView;

  @NonNull
  public final TextView shareTripViewBody;

  @NonNull
  public final TextView shareTripViewButton;

  @NonNull
  public final TextView shareTripViewTitle;

  @NonNull
  public final TextView sharedUserBalancesLabel;

  /**
   * Neither this RecyclerView nor todaysExpensesRecyclerView gets an adapter or layout manager
   * from this class, so the holder of the binding must supply both before any rows are shown.
   */
  @NonNull
  public final RecyclerView sharedUserBalancesRecyclerView;

  @NonNull
  public final CardView sharedUserBalancesView;

  @NonNull
  public final CardView subscriptionIssueCard;

  @NonNull
  public final TextView subscriptionIssueMessage;

  @NonNull
  public final TextView todayRemaining;

  @NonNull
  public final TextView todayRemainingLabel;

  @NonNull
  public final TextView todaySpent;

  @NonNull
  public final TextView todaySpentLabel;

  @NonNull
  public final TextView todaysExpensesLabel;

  @NonNull
  public final RecyclerView todaysExpensesRecyclerView;

  @NonNull
  public final CardView todaysExpensesView;

  @NonNull
  public final TextView totalRemaining;

  @NonNull
  public final TextView totalSpent;

  @NonNull
  public final ProgressBar totalSpentBar;

  @NonNull
  public final TextView totalSpentLabel;

  @NonNull
  public final TextView transferSubscriptionMessage;

  @NonNull
  public final CardView welcomeView;

  @NonNull
  public final TextView welcomeViewBody;

  @NonNull
  public final Button welcomeViewButton;

  @NonNull
  public final ImageView welcomeViewImage;

  @NonNull
  public final TextView welcomeViewTitle;

  /**
   * Takes the views positionally, in the same alphabetical order as the fields, so a subclass has
   * to pass its looked-up views in exactly this order. Swapping two TextView arguments still
   * compiles but silently points each field at the other's view. Because the constructor is
   * protected, it is reached only through a subclass that resolves the views first.
   */
  protected FragmentTodayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountHoldMessage, ImageView balancesExpandCollapseButton, CardView budgetView,
      TextView countdownText, CardView countdownView, TextView expensesEmptyView,
      TextView gracePeriodMessage, TextView loginDismissButton, CardView loginView,
      TextView loginViewBody, TextView loginViewButton, TextView loginViewTitle,
      TextView shareTripDismissButton, CardView shareTripView, TextView shareTripViewBody,
      TextView shareTripViewButton, TextView shareTripViewTitle, TextView sharedUserBalancesLabel,
      RecyclerView sharedUserBalancesRecyclerView, CardView sharedUserBalancesView,
      CardView subscriptionIssueCard, TextView subscriptionIssueMessage, TextView todayRemaining,
      TextView todayRemainingLabel, TextView todaySpent, TextView todaySpentLabel,
      TextView todaysExpensesLabel, RecyclerView todaysExpensesRecyclerView,
      CardView todaysExpensesView, TextView totalRemaining, TextView totalSpent,
      ProgressBar totalSpentBar, TextView totalSpentLabel, TextView transferSubscriptionMessage,
      CardView welcomeView, TextView welcomeViewBody, Button welcomeViewButton,
      ImageView welcomeViewImage, TextView welcomeViewTitle) {
    // The base class gets the component, the root view and the count of observed local fields, and
    // the views are stored only by the assignments that follow.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountHoldMessage = accountHoldMessage;
    this.balancesExpandCollapseButton = balancesExpandCollapseButton;
    this.budgetView = budgetView;
    this.countdownText = countdownText;
    this.countdownView = countdownView;
    this.expensesEmptyView = expensesEmptyView;
    this.gracePeriodMessage = gracePeriodMessage;
    this.loginDismissButton = loginDismissButton;
    this.loginView = loginView;
    this.loginViewBody = loginViewBody;
    this.loginViewButton = loginViewButton;
    this.loginViewTitle = loginViewTitle;
    this.shareTripDismissButton = shareTripDismissButton;
    this.shareTripView = shareTripView;
    this.shareTripViewBody = shareTripViewBody;
    this.shareTripViewButton = shareTripViewButton;
    this.shareTripViewTitle = shareTripViewTitle;
    this.sharedUserBalancesLabel = sharedUserBalancesLabel;
    this.sharedUserBalancesRecyclerView = sharedUserBalancesRecyclerView;
    this.sharedUserBalancesView = sharedUserBalancesView;
    this.subscriptionIssueCard = subscriptionIssueCard;
    this.subscriptionIssueMessage = subscriptionIssueMessage;
    this.todayRemaining = todayRemaining;
    this.todayRemainingLabel = todayRemainingLabel;
    this.todaySpent = todaySpent;
    this.todaySpentLabel = todaySpentLabel;
    this.todaysExpensesLabel = todaysExpensesLabel;
    this.todaysExpensesRecyclerView = todaysExpensesRecyclerView;
    this.todaysExpensesView = todaysExpensesView;
    this.totalRemaining = totalRemaining;
    this.totalSpent = totalSpent;
    this.totalSpentBar = totalSpentBar;
    this.totalSpentLabel = totalSpentLabel;
    this.transferSubscriptionMessage = transferSubscriptionMessage;
    this.welcomeView = welcomeView;
    this.welcomeViewBody = welcomeViewBody;
    this.welcomeViewButton = welcomeViewButton;
    this.welcomeViewImage = welcomeViewImage;
    this.welcomeViewTitle = welcomeViewTitle;
  }

  /**
   * Picks up the component set globally through DataBindingUtil, or null if none was set, and
   * passes the other three arguments through untouched.
   */
  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so the result is a binding for fragment_today. With
    // attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentTodayBinding>inflateInternal(inflater, R.layout.fragment_today, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the returned binding's root is detached and the caller must add
   * it to a hierarchy itself.
   */
  @NonNull
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static FragmentTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root's layout_* attributes from the XML have no parent to
    // resolve against and are not applied. Callers that need them should use the overload taking a
    // ViewGroup.
    return ViewDataBinding.<FragmentTodayBinding>inflateInternal(inflater, R.layout.fragment_today, null, false, component);
  }

  @NonNull
  public static FragmentTodayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static FragmentTodayBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.fragment_today, and the cast narrows the ViewDataBinding it
    // returns to this type.
    return (FragmentTodayBinding)bind(component, view, R.layout.fragment_today);
  }
}
