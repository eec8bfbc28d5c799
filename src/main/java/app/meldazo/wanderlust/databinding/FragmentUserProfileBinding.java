/*
 * Declares the typed holder for the user profile views, with one public final field per view that
 * has an id, and the static factories that create it. Every inflate and bind overload ends in a
 * deprecated overload that takes a binding component; the others pass
 * DataBindingUtil.getDefaultComponent(). The deprecated overloads hand the layout id
 * fragment_user_profile to ViewDataBinding, which creates the binding for that layout. That
 * concrete subclass collects the views and passes them to the protected constructor, which stores
 * them in the fields.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

/**
 * Holds the views with ids in fragment_user_profile: photo, name and the Premium subscription
 * views. No layout variables are declared.
 */
public abstract class FragmentUserProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountHoldMessage;

  @NonNull
  public final TextView changeFrequency;

  @NonNull
  public final TextView getPremiumButton;

  @NonNull
  public final TextView gracePeriodMessage;

  @NonNull
  public final TextView manageSubscriptionButton;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView noSubscriptionMessage;

  @NonNull
  public final TextView paymentFrequency;

  @NonNull
  public final ImageView profilePhoto;

  @NonNull
  public final TextView renewalDate;

  @NonNull
  public final TextView subscriptionDetails;

  @NonNull
  public final CardView subscriptionIssueCard;

  @NonNull
  public final TextView subscriptionIssueMessage;

  @NonNull
  public final ProgressBar subscriptionStatusProgress;

  @NonNull
  public final TextView transferSubscriptionMessage;

  /**
   * The parameters come in alphabetical order of the field names, not in layout order. A subclass
   * must pass each view in exactly this position: swapping two TextViews would still compile but
   * would put the wrong view in each field.
   */
  protected FragmentUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView accountHoldMessage, TextView changeFrequency, TextView getPremiumButton,
      TextView gracePeriodMessage, TextView manageSubscriptionButton, TextView name,
      TextView noSubscriptionMessage, TextView paymentFrequency, ImageView profilePhoto,
      TextView renewalDate, TextView subscriptionDetails, CardView subscriptionIssueCard,
      TextView subscriptionIssueMessage, ProgressBar subscriptionStatusProgress,
      TextView transferSubscriptionMessage) {
    // _localFieldCount is the number of observed fields. The subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given, with no null check. The @NonNull on the fields depends on
    // the subclass passing a found view for every parameter.
    this.accountHoldMessage = accountHoldMessage;
    this.changeFrequency = changeFrequency;
    this.getPremiumButton = getPremiumButton;
    this.gracePeriodMessage = gracePeriodMessage;
    this.manageSubscriptionButton = manageSubscriptionButton;
    this.name = name;
    this.noSubscriptionMessage = noSubscriptionMessage;
    this.paymentFrequency = paymentFrequency;
    this.profilePhoto = profilePhoto;
    this.renewalDate = renewalDate;
    this.subscriptionDetails = subscriptionDetails;
    this.subscriptionIssueCard = subscriptionIssueCard;
    this.subscriptionIssueMessage = subscriptionIssueMessage;
    this.subscriptionStatusProgress = subscriptionStatusProgress;
    this.transferSubscriptionMessage = transferSubscriptionMessage;
  }

  /**
   * The default component is null unless the app has set one.
   */
  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both inflate paths that take a parent end here. Passing a root with attachToRoot false still
   * lets the parent's layout params apply to the inflated root view.
   */
  @NonNull
  @Deprecated
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root.
    return ViewDataBinding.<FragmentUserProfileBinding>inflateInternal(inflater, R.layout.fragment_user_profile, root, attachToRoot, component);
  }

  /**
   * With no parent given, the layout_ attributes on the layout's root view are not applied until
   * the caller adds the view to a container.
   */
  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false. The caller adds the view to a container
    // itself.
    return ViewDataBinding.<FragmentUserProfileBinding>inflateInternal(inflater, R.layout.fragment_user_profile, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  @NonNull
  public static FragmentUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_user_profile, since the binding is looked up by that
    // layout id before the cast.
    return (FragmentUserProfileBinding)bind(component, view, R.layout.fragment_user_profile);
  }
}
