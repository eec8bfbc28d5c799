/*
 * Translates Android layout resource ids and root-view tag strings into the binding classes for
 * this app's 37 bound layouts, and translates binding property ids into their names. getDataBinder
 * first maps a layout resource id to a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the root view's tag against the single expected "layout/<name>_0" string before
 * constructing the matching binding class with the given component and view. getLayoutId goes the
 * other direction, from a tag string to a layout resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString reads InnerBrLookup. All tables are static, filled once in static
 * initializers and only read afterwards, so the switch and both lookup tables must stay consistent
 * with one another.
 */
package app.meldazo.wanderlust;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.meldazo.wanderlust.databinding.ActivityMainBindingImpl;
import app.meldazo.wanderlust.databinding.ActivityPlaceBindingImpl;
import app.meldazo.wanderlust.databinding.ActivityPremiumPlaceBindingImpl;
import app.meldazo.wanderlust.databinding.ActivityViewImageBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentAddSharedUserDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentCategoryEditorBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentChangeSubscriptionDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentCountryBudgetEditorBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentDebtSettlementBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentDebtSettlementEditorBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentExpenseEditorBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentExpensesBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentGroupEditorBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentGroupPickerDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentHelpBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentMainBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentManageCategoriesBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentMapBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentPaymentMethodEditorDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentPaymentMethodsBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentPlaceDetailsEditorDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentPremiumBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentRecoveryBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentSelectCategoryToMergeDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentSelectSharedUserDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentSettlementHomeAmountEditorDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentShareExpenseDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentSharedUserProfileBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentSharedUsersBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentSummaryBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentTodayBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentTotalExpenseEditorDialogBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentTripCompanionsBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentTripEditorBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentTripsBindingImpl;
import app.meldazo.wanderlust.databinding.FragmentUserProfileBindingImpl;
import app.meldazo.wanderlust.databinding.MapInfoWindowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the androidx DataBinderMapper contract for this app's layouts; it holds no instance
 * state, so every instance answers identically from the shared static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout indices run densely from 1 to 37 with no gaps. 0 is left unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats any value not above 0
   * as "not one of these layouts". Adding a layout takes four matching edits: a constant here, an
   * entry in INTERNAL_LAYOUT_ID_LOOKUP, a switch case, and a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYPLACE = 2;

  private static final int LAYOUT_ACTIVITYPREMIUMPLACE = 3;

  private static final int LAYOUT_ACTIVITYVIEWIMAGE = 4;

  private static final int LAYOUT_FRAGMENTADDSHAREDUSERDIALOG = 5;

  private static final int LAYOUT_FRAGMENTCATEGORYEDITOR = 6;

  private static final int LAYOUT_FRAGMENTCHANGESUBSCRIPTIONDIALOG = 7;

  private static final int LAYOUT_FRAGMENTCOUNTRYBUDGETEDITOR = 8;

  private static final int LAYOUT_FRAGMENTDEBTSETTLEMENT = 9;

  private static final int LAYOUT_FRAGMENTDEBTSETTLEMENTEDITOR = 10;

  private static final int LAYOUT_FRAGMENTEXPENSEEDITOR = 11;

  private static final int LAYOUT_FRAGMENTEXPENSES = 12;

  private static final int LAYOUT_FRAGMENTGROUPEDITOR = 13;

  private static final int LAYOUT_FRAGMENTGROUPPICKERDIALOG = 14;

  private static final int LAYOUT_FRAGMENTHELP = 15;

  private static final int LAYOUT_FRAGMENTMAIN = 16;

  private static final int LAYOUT_FRAGMENTMANAGECATEGORIES = 17;

  private static final int LAYOUT_FRAGMENTMAP = 18;

  private static final int LAYOUT_FRAGMENTPAYMENTMETHODEDITORDIALOG = 19;

  private static final int LAYOUT_FRAGMENTPAYMENTMETHODS = 20;

  private static final int LAYOUT_FRAGMENTPLACEDETAILSEDITORDIALOG = 21;

  private static final int LAYOUT_FRAGMENTPREMIUM = 22;

  private static final int LAYOUT_FRAGMENTRECOVERY = 23;

  private static final int LAYOUT_FRAGMENTSELECTCATEGORYTOMERGEDIALOG = 24;

  private static final int LAYOUT_FRAGMENTSELECTSHAREDUSERDIALOG = 25;

  private static final int LAYOUT_FRAGMENTSETTLEMENTHOMEAMOUNTEDITORDIALOG = 26;

  private static final int LAYOUT_FRAGMENTSHAREEXPENSEDIALOG = 27;

  private static final int LAYOUT_FRAGMENTSHAREDUSERPROFILE = 28;

  private static final int LAYOUT_FRAGMENTSHAREDUSERS = 29;

  private static final int LAYOUT_FRAGMENTSUMMARY = 30;

  private static final int LAYOUT_FRAGMENTTODAY = 31;

  private static final int LAYOUT_FRAGMENTTOTALEXPENSEEDITORDIALOG = 32;

  private static final int LAYOUT_FRAGMENTTRIPCOMPANIONS = 33;

  private static final int LAYOUT_FRAGMENTTRIPEDITOR = 34;

  private static final int LAYOUT_FRAGMENTTRIPS = 35;

  private static final int LAYOUT_FRAGMENTUSERPROFILE = 36;

  /**
   * Highest index; it equals the entry count used to size both INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup.sKeys.
   */
  private static final int LAYOUT_MAPINFOWINDOW = 37;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the initial capacity
   * of 37 matches one entry per layout. Turning arbitrary resource ids into the contiguous range
   * 1..37 lets getDataBinder dispatch with a plain switch.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(37);

  static {
    // Every layout appears here exactly once. Putting the same resource id twice would silently
    // replace the earlier local index, and a layout left out here never reaches its switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_place, LAYOUT_ACTIVITYPLACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_premium_place, LAYOUT_ACTIVITYPREMIUMPLACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_image, LAYOUT_ACTIVITYVIEWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_shared_user_dialog, LAYOUT_FRAGMENTADDSHAREDUSERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_editor, LAYOUT_FRAGMENTCATEGORYEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_subscription_dialog, LAYOUT_FRAGMENTCHANGESUBSCRIPTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_country_budget_editor, LAYOUT_FRAGMENTCOUNTRYBUDGETEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_debt_settlement, LAYOUT_FRAGMENTDEBTSETTLEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_debt_settlement_editor, LAYOUT_FRAGMENTDEBTSETTLEMENTEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_expense_editor, LAYOUT_FRAGMENTEXPENSEEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_expenses, LAYOUT_FRAGMENTEXPENSES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_editor, LAYOUT_FRAGMENTGROUPEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_group_picker_dialog, LAYOUT_FRAGMENTGROUPPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_manage_categories, LAYOUT_FRAGMENTMANAGECATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_map, LAYOUT_FRAGMENTMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment_method_editor_dialog, LAYOUT_FRAGMENTPAYMENTMETHODEDITORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_payment_methods, LAYOUT_FRAGMENTPAYMENTMETHODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_place_details_editor_dialog, LAYOUT_FRAGMENTPLACEDETAILSEDITORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_premium, LAYOUT_FRAGMENTPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recovery, LAYOUT_FRAGMENTRECOVERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_category_to_merge_dialog, LAYOUT_FRAGMENTSELECTCATEGORYTOMERGEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_shared_user_dialog, LAYOUT_FRAGMENTSELECTSHAREDUSERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settlement_home_amount_editor_dialog, LAYOUT_FRAGMENTSETTLEMENTHOMEAMOUNTEDITORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_expense_dialog, LAYOUT_FRAGMENTSHAREEXPENSEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shared_user_profile, LAYOUT_FRAGMENTSHAREDUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shared_users, LAYOUT_FRAGMENTSHAREDUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_summary, LAYOUT_FRAGMENTSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_today, LAYOUT_FRAGMENTTODAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_total_expense_editor_dialog, LAYOUT_FRAGMENTTOTALEXPENSEEDITORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trip_companions, LAYOUT_FRAGMENTTRIPCOMPANIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trip_editor, LAYOUT_FRAGMENTTRIPEDITOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_trips, LAYOUT_FRAGMENTTRIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_profile, LAYOUT_FRAGMENTUSERPROFILE);
    // Last of the 37 entries; once the static block completes, the table is only read.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.map_info_window, LAYOUT_MAPINFOWINDOW);
  }

  /**
   * Builds the binding for a single-root layout from its resource id and inflated root view. The
   * view's tag decides whether construction is allowed, and a known layout with a null or
   * mismatched tag throws instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids come back as 0, skip the whole block, and end in the null return. For
    // example, a resource id that was never put into the table yields 0, so no tag check and no
    // exception happen for it.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to be one of these. From here on, a missing
      // or wrong tag throws rather than yielding null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case follows the same shape: compare the tag with one literal, then either construct
      // the binding or throw. For example, layoutId R.layout.fragment_map maps to 18, so the tag
      // must equal "layout/fragment_map_0"; any other tag, including another layout's tag, ends in
      // an IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // equals is called on the literal, so a tag that is not a String simply fails the
          // comparison and falls through to the exception instead of causing a ClassCastException.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          // The message carries the received tag, so a view inflated from one layout but bound
          // with another layout's id shows both names in the stack trace.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLACE: {
          if ("layout/activity_place_0".equals(tag)) {
            return new ActivityPlaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_place is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREMIUMPLACE: {
          if ("layout/activity_premium_place_0".equals(tag)) {
            return new ActivityPremiumPlaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_premium_place is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWIMAGE: {
          if ("layout/activity_view_image_0".equals(tag)) {
            return new ActivityViewImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDSHAREDUSERDIALOG: {
          if ("layout/fragment_add_shared_user_dialog_0".equals(tag)) {
            return new FragmentAddSharedUserDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_shared_user_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYEDITOR: {
          if ("layout/fragment_category_editor_0".equals(tag)) {
            return new FragmentCategoryEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGESUBSCRIPTIONDIALOG: {
          if ("layout/fragment_change_subscription_dialog_0".equals(tag)) {
            return new FragmentChangeSubscriptionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_subscription_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUNTRYBUDGETEDITOR: {
          if ("layout/fragment_country_budget_editor_0".equals(tag)) {
            return new FragmentCountryBudgetEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_country_budget_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEBTSETTLEMENT: {
          if ("layout/fragment_debt_settlement_0".equals(tag)) {
            return new FragmentDebtSettlementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_debt_settlement is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEBTSETTLEMENTEDITOR: {
          if ("layout/fragment_debt_settlement_editor_0".equals(tag)) {
            return new FragmentDebtSettlementEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_debt_settlement_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPENSEEDITOR: {
          if ("layout/fragment_expense_editor_0".equals(tag)) {
            return new FragmentExpenseEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_expense_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXPENSES: {
          if ("layout/fragment_expenses_0".equals(tag)) {
            return new FragmentExpensesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_expenses is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPEDITOR: {
          if ("layout/fragment_group_editor_0".equals(tag)) {
            return new FragmentGroupEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGROUPPICKERDIALOG: {
          if ("layout/fragment_group_picker_dialog_0".equals(tag)) {
            return new FragmentGroupPickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_group_picker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMANAGECATEGORIES: {
          if ("layout/fragment_manage_categories_0".equals(tag)) {
            return new FragmentManageCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manage_categories is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAP: {
          if ("layout/fragment_map_0".equals(tag)) {
            return new FragmentMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTMETHODEDITORDIALOG: {
          if ("layout/fragment_payment_method_editor_dialog_0".equals(tag)) {
            return new FragmentPaymentMethodEditorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_method_editor_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYMENTMETHODS: {
          if ("layout/fragment_payment_methods_0".equals(tag)) {
            return new FragmentPaymentMethodsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_payment_methods is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLACEDETAILSEDITORDIALOG: {
          if ("layout/fragment_place_details_editor_dialog_0".equals(tag)) {
            return new FragmentPlaceDetailsEditorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_place_details_editor_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREMIUM: {
          if ("layout/fragment_premium_0".equals(tag)) {
            return new FragmentPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECOVERY: {
          if ("layout/fragment_recovery_0".equals(tag)) {
            return new FragmentRecoveryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recovery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTCATEGORYTOMERGEDIALOG: {
          if ("layout/fragment_select_category_to_merge_dialog_0".equals(tag)) {
            return new FragmentSelectCategoryToMergeDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_category_to_merge_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTSHAREDUSERDIALOG: {
          if ("layout/fragment_select_shared_user_dialog_0".equals(tag)) {
            return new FragmentSelectSharedUserDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_shared_user_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTLEMENTHOMEAMOUNTEDITORDIALOG: {
          if ("layout/fragment_settlement_home_amount_editor_dialog_0".equals(tag)) {
            return new FragmentSettlementHomeAmountEditorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settlement_home_amount_editor_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREEXPENSEDIALOG: {
          if ("layout/fragment_share_expense_dialog_0".equals(tag)) {
            return new FragmentShareExpenseDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_expense_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREDUSERPROFILE: {
          if ("layout/fragment_shared_user_profile_0".equals(tag)) {
            return new FragmentSharedUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shared_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREDUSERS: {
          if ("layout/fragment_shared_users_0".equals(tag)) {
            return new FragmentSharedUsersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shared_users is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUMMARY: {
          if ("layout/fragment_summary_0".equals(tag)) {
            return new FragmentSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTODAY: {
          if ("layout/fragment_today_0".equals(tag)) {
            return new FragmentTodayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_today is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOTALEXPENSEEDITORDIALOG: {
          if ("layout/fragment_total_expense_editor_dialog_0".equals(tag)) {
            return new FragmentTotalExpenseEditorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_total_expense_editor_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPCOMPANIONS: {
          if ("layout/fragment_trip_companions_0".equals(tag)) {
            return new FragmentTripCompanionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_companions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPEDITOR: {
          if ("layout/fragment_trip_editor_0".equals(tag)) {
            return new FragmentTripEditorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trip_editor is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRIPS: {
          if ("layout/fragment_trips_0".equals(tag)) {
            return new FragmentTripsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_trips is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERPROFILE: {
          if ("layout/fragment_user_profile_0".equals(tag)) {
            return new FragmentUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_profile is invalid. Received: " + tag);
        }
        // Last case. Each of the 37 local indices has its own case, and every case either returns
        // or throws, so no path falls out of the switch.
        case  LAYOUT_MAPINFOWINDOW: {
          if ("layout/map_info_window_0".equals(tag)) {
            return new MapInfoWindowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_info_window is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from INTERNAL_LAYOUT_ID_LOOKUP; callers get null
    // rather than an exception for such layouts.
    return null;
  }

  /**
   * Multi-root variant. It returns null for a null or empty array and for unknown layout ids. For
   * a known layout it only verifies that the first view carries a tag, throwing when it does not.
   * No branch here constructs a binding, so every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first, so an empty array returns null even for a known layout id, without ever
    // indexing views[0].
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; tags on the remaining views are not looked at.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout resource id, for example
   * "layout/fragment_trips_0" to R.layout.fragment_trips. A null tag and any string not in
   * InnerLayoutIdLookup both yield 0, the same "absent" value that SparseIntArray gives
   * getDataBinder.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first call reads InnerLayoutIdLookup.sKeys, which triggers that class's static
    // initializer. Under Java class-initialization rules, the 37-entry map is therefore built on
    // first use and only once.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check is needed before unboxing; returning tmpVal directly for an unknown tag would
    // throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding property id to its name by a plain table lookup: 4 gives
   * "expenseEditorViewModel" and 0 gives "_all". Ids outside 0..7 are not in the table, so
   * SparseArray.get returns null for them, and that null is passed straight back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the data binding library's base adapters mapper, so its
   * layouts and ids can be resolved alongside this app's own. A new list and mapper instance are
   * created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the property-id names, kept in its own nested class so the table is built only when
   * convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 8 covers exactly the ids 0 through 7 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 holds "_all", ahead of the named properties; ids 1..7 are assigned to the view-model
      // names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "categoryEditorViewModel");
      sKeys.put(2, "countryBudgetEditorViewModel");
      sKeys.put(3, "debtSettlementEditorViewModel");
      sKeys.put(4, "expenseEditorViewModel");
      sKeys.put(5, "groupEditorViewModel");
      sKeys.put(6, "sharedUserProfileViewModel");
      sKeys.put(7, "tripEditorViewModel");
    }
  }

  /**
   * Tag-to-layout table read by getLayoutId. Each key must be exactly the literal that
   * getDataBinder compares against; otherwise the two directions disagree, and a tag accepted by
   * one method is unknown to the other.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are full tag strings, including the "layout/" prefix and the "_0" suffix. Values are
     * R.layout resource ids, not the local 1..37 indices.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(37);

    static {
      // Entries follow the same order as INTERNAL_LAYOUT_ID_LOOKUP and the switch, so a missing or
      // mistyped entry shows up when the three lists are compared side by side.
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_place_0", R.layout.activity_place);
      sKeys.put("layout/activity_premium_place_0", R.layout.activity_premium_place);
      sKeys.put("layout/activity_view_image_0", R.layout.activity_view_image);
      sKeys.put("layout/fragment_add_shared_user_dialog_0", R.layout.fragment_add_shared_user_dialog);
      sKeys.put("layout/fragment_category_editor_0", R.layout.fragment_category_editor);
      sKeys.put("layout/fragment_change_subscription_dialog_0", R.layout.fragment_change_subscription_dialog);
      sKeys.put("layout/fragment_country_budget_editor_0", R.layout.fragment_country_budget_editor);
      sKeys.put("layout/fragment_debt_settlement_0", R.layout.fragment_debt_settlement);
      sKeys.put("layout/fragment_debt_settlement_editor_0", R.layout.fragment_debt_settlement_editor);
      sKeys.put("layout/fragment_expense_editor_0", R.layout.fragment_expense_editor);
      sKeys.put("layout/fragment_expenses_0", R.layout.fragment_expenses);
      sKeys.put("layout/fragment_group_editor_0", R.layout.fragment_group_editor);
      sKeys.put("layout/fragment_group_picker_dialog_0", R.layout.fragment_group_picker_dialog);
      sKeys.put("layout/fragment_help_0", R.layout.fragment_help);
      sKeys.put("layout/fragment_main_0", R.layout.fragment_main);
      sKeys.put("layout/fragment_manage_categories_0", R.layout.fragment_manage_categories);
      sKeys.put("layout/fragment_map_0", R.layout.fragment_map);
      sKeys.put("layout/fragment_payment_method_editor_dialog_0", R.layout.fragment_payment_method_editor_dialog);
      sKeys.put("layout/fragment_payment_methods_0", R.layout.fragment_payment_methods);
      sKeys.put("layout/fragment_place_details_editor_dialog_0", R.layout.fragment_place_details_editor_dialog);
      sKeys.put("layout/fragment_premium_0", R.layout.fragment_premium);
      sKeys.put("layout/fragment_recovery_0", R.layout.fragment_recovery);
      sKeys.put("layout/fragment_select_category_to_merge_dialog_0", R.layout.fragment_select_category_to_merge_dialog);
      sKeys.put("layout/fragment_select_shared_user_dialog_0", R.layout.fragment_select_shared_user_dialog);
      sKeys.put("layout/fragment_settlement_home_amount_editor_dialog_0", R.layout.fragment_settlement_home_amount_editor_dialog);
      sKeys.put("layout/fragment_share_expense_dialog_0", R.layout.fragment_share_expense_dialog);
      sKeys.put("layout/fragment_shared_user_profile_0", R.layout.fragment_shared_user_profile);
      sKeys.put("layout/fragment_shared_users_0", R.layout.fragment_shared_users);
      sKeys.put("layout/fragment_summary_0", R.layout.fragment_summary);
      sKeys.put("layout/fragment_today_0", R.layout.fragment_today);
      sKeys.put("layout/fragment_total_expense_editor_dialog_0", R.layout.fragment_total_expense_editor_dialog);
      sKeys.put("layout/fragment_trip_companions_0", R.layout.fragment_trip_companions);
      sKeys.put("layout/fragment_trip_editor_0", R.layout.fragment_trip_editor);
      sKeys.put("layout/fragment_trips_0", R.layout.fragment_trips);
      sKeys.put("layout/fragment_user_profile_0", R.layout.fragment_user_profile);
      // Last of the 37 entries. A layout added elsewhere without a line here makes getLayoutId
      // return 0 for its tag.
      sKeys.put("layout/map_info_window_0", R.layout.map_info_window);
    }
  }
}
