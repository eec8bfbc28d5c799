/*
 * Types the named views of the premium screen layout so screen code can reach them without
 * lookups. These include a progress bar, an intro card, a scrolling list of six feature rows (each
 * with an icon, title and body), subscription details text, a premium button and four subscription
 * plan rows with their prices. The abstract class only stores the views;
 * FragmentPremiumBindingImpl pulls them out of the inflated tree and passes them to the
 * constructor in a fixed order. Inflate overloads create a new tree from the layout, and bind
 * wraps an existing one; the no-component forms fetch DataBindingUtil's default component first.
 */
package app.meldazo.wanderlust.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.R;

public abstract class FragmentPremiumBinding extends ViewDataBinding {
  /**
   * colouredBar, dividerLine and premiumDivider are plain View references, so only generic View
   * calls such as visibility or background apply without a cast.
   */
  @NonNull
  public final View colouredBar;

  /**
   * Feature rows come as icon, title and body trios that share a prefix, six in all. Fields are
   * sorted by name, so the rows appear alphabetically rather than in the order the layout's ids
   * are numbered.
   */
  @NonNull
  public final TextView debtSettlementsBody;

  @NonNull
  public final ImageView debtSettlementsIcon;

  @NonNull
  public final TextView debtSettlementsTitle;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView expenseImagesBody;

  @NonNull
  public final ImageView expenseImagesIcon;

  @NonNull
  public final TextView expenseImagesTitle;

  @NonNull
  public final TextView expenseLocationsBody;

  @NonNull
  public final ImageView expenseLocationsIcon;

  @NonNull
  public final TextView expenseLocationsTitle;

  /**
   * The one-month option has only a title and a total price, while the one-year, three-month and
   * six-month options each add a monthly price field.
   */
  @NonNull
  public final LinearLayout get1MonthSub;

  @NonNull
  public final TextView get1MonthSubTitle;

  @NonNull
  public final TextView get1MonthSubTotalPrice;

  @NonNull
  public final LinearLayout get1YearSub;

  @NonNull
  public final TextView get1YearSubMonthlyPrice;

  @NonNull
  public final TextView get1YearSubTitle;

  @NonNull
  public final TextView get1YearSubTotalPrice;

  @NonNull
  public final LinearLayout get3MonthsSub;

  @NonNull
  public final TextView get3MonthsSubMonthlyPrice;

  @NonNull
  public final TextView get3MonthsSubTitle;

  @NonNull
  public final TextView get3MonthsSubTotalPrice;

  @NonNull
  public final LinearLayout get6MonthsSub;

  @NonNull
  public final TextView get6MonthsSubMonthlyPrice;

  @NonNull
  public final TextView get6MonthsSubTitle;

  @NonNull
  public final TextView get6MonthsSubTotalPrice;

  /**
   * Declared as a TextView despite its name, so callers get only TextView and View methods from
   * this field.
   */
  @NonNull
  public final TextView getPremiumButton;

  @NonNull
  public final TextView imageSyncBody;

  @NonNull
  public final ImageView imageSyncIcon;

  @NonNull
  public final TextView imageSyncTitle;

  @NonNull
  public final TextView introBody;

  /**
   * introCard is a CardView, while introTitle and introBody are separate fields, so text is set on
   * those rather than on the card.
   */
  @NonNull
  public final CardView introCard;

  @NonNull
  public final TextView introTitle;

  @NonNull
  public final TextView noAdsBody;

  @NonNull
  public final ImageView noAdsIcon;

  @NonNull
  public final TextView noAdsTitle;

  @NonNull
  public final LinearLayout otherSubOptionsLayout;

  @NonNull
  public final TextView premiumBodyTextView;

  @NonNull
  public final View premiumDivider;

  /**
   * The feature list sits inside this NestedScrollView, which is a separate field from the
   * progress bar, so showing one while hiding the other is left to the caller.
   */
  @NonNull
  public final NestedScrollView premiumFeaturesScrollview;

  @NonNull
  public final TextView premiumTitleTextView;

  @NonNull
  public final TextView sharingBody;

  @NonNull
  public final ImageView sharingIcon;

  @NonNull
  public final TextView sharingTitle;

  @NonNull
  public final TextView subscriptionDetailsBody;

  @NonNull
  public final TextView subscriptionDetailsTitle;

  /**
   * Setting this ConstraintLayout Group's visibility applies it to each view the group references
   * and overwrites their own visibility whenever the group updates, so toggle the group rather
   * than its members.
   */
  @NonNull
  public final Group subscriptionOptionsGroup;

  @NonNull
  public final TextView subscriptionOptionsIntro;

  /**
   * This class only assigns subscriptionStatusProgress; its visibility and progress are left
   * entirely to callers.
   */
  @NonNull
  public final ProgressBar subscriptionStatusProgress;

  /**
   * Takes the 49 views in alphabetical field order, so colouredBar comes first although
   * FragmentPremiumBindingImpl numbers its id 3. A subclass must match these positions exactly,
   * because many neighbours share the TextView or ImageView type and a swap still compiles.
   */
  protected FragmentPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View colouredBar, TextView debtSettlementsBody, ImageView debtSettlementsIcon,
      TextView debtSettlementsTitle, View dividerLine, TextView expenseImagesBody,
      ImageView expenseImagesIcon, TextView expenseImagesTitle, TextView expenseLocationsBody,
      ImageView expenseLocationsIcon, TextView expenseLocationsTitle, LinearLayout get1MonthSub,
      TextView get1MonthSubTitle, TextView get1MonthSubTotalPrice, LinearLayout get1YearSub,
      TextView get1YearSubMonthlyPrice, TextView get1YearSubTitle, TextView get1YearSubTotalPrice,
      LinearLayout get3MonthsSub, TextView get3MonthsSubMonthlyPrice, TextView get3MonthsSubTitle,
      TextView get3MonthsSubTotalPrice, LinearLayout get6MonthsSub,
      TextView get6MonthsSubMonthlyPrice, TextView get6MonthsSubTitle,
      TextView get6MonthsSubTotalPrice, TextView getPremiumButton, TextView imageSyncBody,
      ImageView imageSyncIcon, TextView imageSyncTitle, TextView introBody, CardView introCard,
      TextView introTitle, TextView noAdsBody, ImageView noAdsIcon, TextView noAdsTitle,
      LinearLayout otherSubOptionsLayout, TextView premiumBodyTextView, View premiumDivider,
      NestedScrollView premiumFeaturesScrollview, TextView premiumTitleTextView, TextView sharingBody,
      ImageView sharingIcon, TextView sharingTitle, TextView subscriptionDetailsBody,
      TextView subscriptionDetailsTitle, Group subscriptionOptionsGroup,
      TextView subscriptionOptionsIntro, ProgressBar subscriptionStatusProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colouredBar = colouredBar;
    this.debtSettlementsBody = debtSettlementsBody;
    this.debtSettlementsIcon = debtSettlementsIcon;
    this.debtSettlementsTitle = debtSettlementsTitle;
    this.dividerLine = dividerLine;
    this.expenseImagesBody = expenseImagesBody;
    this.expenseImagesIcon = expenseImagesIcon;
    this.expenseImagesTitle = expenseImagesTitle;
    this.expenseLocationsBody = expenseLocationsBody;
    this.expenseLocationsIcon = expenseLocationsIcon;
    this.expenseLocationsTitle = expenseLocationsTitle;
    this.get1MonthSub = get1MonthSub;
    this.get1MonthSubTitle = get1MonthSubTitle;
    this.get1MonthSubTotalPrice = get1MonthSubTotalPrice;
    this.get1YearSub = get1YearSub;
    this.get1YearSubMonthlyPrice = get1YearSubMonthlyPrice;
    this.get1YearSubTitle = get1YearSubTitle;
    this.get1YearSubTotalPrice = get1YearSubTotalPrice;
    this.get3MonthsSub = get3MonthsSub;
    this.get3MonthsSubMonthlyPrice = get3MonthsSubMonthlyPrice;
    this.get3MonthsSubTitle = get3MonthsSubTitle;
    this.get3MonthsSubTotalPrice = get3MonthsSubTotalPrice;
    this.get6MonthsSub = get6MonthsSub;
    this.get6MonthsSubMonthlyPrice = get6MonthsSubMonthlyPrice;
    this.get6MonthsSubTitle = get6MonthsSubTitle;
    this.get6MonthsSubTotalPrice = get6MonthsSubTotalPrice;
    this.getPremiumButton = getPremiumButton;
    this.imageSyncBody = imageSyncBody;
    this.imageSyncIcon = imageSyncIcon;
    this.imageSyncTitle = imageSyncTitle;
    this.introBody = introBody;
    this.introCard = introCard;
    this.introTitle = introTitle;
    this.noAdsBody = noAdsBody;
    this.noAdsIcon = noAdsIcon;
    this.noAdsTitle = noAdsTitle;
    this.otherSubOptionsLayout = otherSubOptionsLayout;
    this.premiumBodyTextView = premiumBodyTextView;
    this.premiumDivider = premiumDivider;
    this.premiumFeaturesScrollview = premiumFeaturesScrollview;
    this.premiumTitleTextView = premiumTitleTextView;
    this.sharingBody = sharingBody;
    this.sharingIcon = sharingIcon;
    this.sharingTitle = sharingTitle;
    this.subscriptionDetailsBody = subscriptionDetailsBody;
    this.subscriptionDetailsTitle = subscriptionDetailsTitle;
    this.subscriptionOptionsGroup = subscriptionOptionsGroup;
    this.subscriptionOptionsIntro = subscriptionOptionsIntro;
    this.subscriptionStatusProgress = subscriptionStatusProgress;
  }

  /**
   * Forwards with DataBindingUtil's default component, which is null unless one was registered.
   * With attachToRoot false, a non-null root only lends layout parameters.
   */
  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPremiumBinding>inflateInternal(inflater, R.layout.fragment_premium, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so root layout attributes that need a parent's LayoutParams
   * are ignored.
   */
  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPremiumBinding>inflateInternal(inflater, R.layout.fragment_premium, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from the premium layout for the later cast to
   * succeed.
   */
  public static FragmentPremiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPremiumBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPremiumBinding)bind(component, view, R.layout.fragment_premium);
  }
}
