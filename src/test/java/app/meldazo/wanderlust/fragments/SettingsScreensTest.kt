/*
 * Drives the category, group and payment-method management screens, plus the settings, help and
 * other secondary screens, through their real views under Robolectric. It checks the Room rows,
 * toasts, dialogs and started intents that result. Each test starts on the main screen and moves
 * through navController. Dialogs are found either by their fragment tag or as the newest shown
 * dialog. Private helpers build a current trip whose two expenses sit on two categories and one
 * payment method, pick popup-menu items, confirm the newest dialog and find list rows by adapter
 * position or by text. The delete, merge and hide tests depend on tripWithExpenses running before
 * they navigate.
 */
package app.meldazo.wanderlust.fragments

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.adapters.CategoriesManagementAdapter
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.utils.SelectCategoryToMergeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** Categories and groups (list, category and group editors, merge), payment methods, and settings, user profile, premium, help and recovery screens. */
class SettingsScreensTest : ScreenTest() {
    /**
     * Runs before every test so each one begins with MainFragment shown and currentUserId already
     * called; its result is not used here.
     */
    @Before
    fun mainShown() {
        screen<MainFragment>()
        currentUserId()
    }

    @Test
    fun manageCategoriesListsAndEditorSavesANewCategory() {
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        val categories = manage.requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it == 15 })
        val groups = manage.requireView().findViewById<RecyclerView>(R.id.groups_recycler_view)
        shown(read = { groups.adapter?.itemCount ?: 0 }, accept = { it > 0 })
        assertRowsFitOnScreen(groups, 2)
        assertRowsFitOnScreen(categories, 3)

        // The add row opens the category editor, which replaces the management screen as the
        // current destination.
        manage.requireView().findViewById<View>(R.id.add_category_row).performClick()
        val editor = screen<CategoryEditorFragment>()
        val root = editor.requireView()
        root.findViewById<EditText>(R.id.category_name).setText("Snacks")
        root.findViewById<View>(R.id.group).performClick()
        // The group picker lives in the nav host's child fragment manager under the tag
        // GroupPickerDialog; the !! fails the test if it never appears.
        val picker = shown(read = { navHost.childFragmentManager.findFragmentByTag("GroupPickerDialog") as DialogFragment? })!!
        val groupList = shown(read = { picker.dialog?.findViewById<RecyclerView>(R.id.group_picker_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) > 0 })!!
        assertRowsFitOnScreen(groupList, 2)
        // Choosing the first group row fills the editor's group field, so the category can be
        // saved with a group.
        rows(groupList)[0].performClick()
        idle()

        // Both pickers are expanded before they are read, because the icon list is then asserted
        // VISIBLE and rows are tapped in both.
        root.findViewById<View>(R.id.icon_expand_collapse_button).performClick()
        root.findViewById<View>(R.id.colour_expand_collapse_button).performClick()
        idle()
        val icons = root.findViewById<RecyclerView>(R.id.icon_picker_recycler_view)
        val colours = root.findViewById<RecyclerView>(R.id.colour_picker_recycler_view)
        assertEquals(View.VISIBLE, icons.visibility)
        val iconNames = activity.resources.getStringArray(R.array.category_icons)
        val colourNames = activity.resources.getStringArray(R.array.category_colours)
        assertEquals(iconNames.size, icons.adapter!!.itemCount)
        assertEquals(colourNames.size, colours.adapter!!.itemCount)
        rows(icons)[3].performClick()
        rows(colours)[2].performClick()
        idle()

        root.findViewById<View>(R.id.save_category_fab).performClick()
        // Waits until a category named Snacks is stored and then takes that row; first would throw
        // if the wait ended without one.
        val category = db.categoryDao.getAllCategories().await { l -> l?.any { it.categoryName == "Snacks" } == true }!!.first { it.categoryName == "Snacks" }
        assertEquals(iconNames[3], category.categoryIcon)
        assertEquals(colourNames[2], category.categoryColour)
        // Saving returns to the management screen, whose category list must then grow from 15 to
        // 16 rows.
        val back = screen<ManageCategoriesFragment>()
        val list = back.requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 16 })
    }

    @Test
    fun groupEditorSavesANewGroup() {
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        // The group editor reuses the category_name field id, so the same lookup sets the group's
        // name.
        manage.requireView().findViewById<View>(R.id.add_group_row).performClick()
        val editor = screen<GroupEditorFragment>()
        val root = editor.requireView()
        root.findViewById<EditText>(R.id.category_name).setText("Fun")
        root.findViewById<View>(R.id.icon_expand_collapse_button).performClick()
        root.findViewById<View>(R.id.colour_expand_collapse_button).performClick()
        idle()
        rows(root.findViewById(R.id.icon_picker_recycler_view))[1].performClick()
        rows(root.findViewById(R.id.colour_picker_recycler_view))[4].performClick()
        root.findViewById<View>(R.id.save_group_fab).performClick()
        val group = db.groupDao.getAllGroups().await { l -> l?.any { it.groupName == "Fun" } == true }!!.first { it.groupName == "Fun" }
        assertEquals(activity.resources.getStringArray(R.array.category_icons)[1], group.groupIcon)
        assertEquals(activity.resources.getStringArray(R.array.category_colours)[4], group.groupColour)
        // Saving the group returns to the management screen.
        screen<ManageCategoriesFragment>()
    }

    @Test
    fun paymentMethodsListsCashAndAddsOne() {
        navController.navigate(R.id.paymentMethodsFragment)
        val payments = screen<PaymentMethodsFragment>()
        val list = payments.requireView().findViewById<RecyclerView>(R.id.payment_methods_recycler_view)
        // At least one payment method is listed before anything is added, and one of the rows must
        // show Cash.
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it >= 1 })
        assertRowsFitOnScreen(list, 2)
        val all = rows(list).map { texts(it) }
        assertTrue(all.toString(), all.any { r -> r.any { it.contains("Cash") } })

        payments.requireView().findViewById<View>(R.id.add_payment_method_fab).performClick()
        // The editor is an AlertDialog inside the dialog fragment tagged
        // PaymentMethodEditorDialogFragment.
        val dialog = shown(read = { (navHost.childFragmentManager.findFragmentByTag("PaymentMethodEditorDialogFragment") as DialogFragment?)?.dialog as AlertDialog? })!!
        dialog.findViewById<EditText>(R.id.payment_method_name)!!.setText("Visa")
        // The conversion fee is typed as text; the positive button then saves both fields.
        dialog.findViewById<EditText>(R.id.payment_conversion_fee_rate)!!.setText("2.5")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == all.size + 1 })
        // Fails unless a method named Visa is stored in the database as well as shown in the list.
        db.paymentDao.getAllPaymentMethods().await { l -> l?.any { it.paymentName == "Visa" } == true }!!.first { it.paymentName == "Visa" }
    }

    @Test
    fun otherScreensOpen() {
        // Each destination is opened, checked to show its fragment type and then left with
        // navigateUp, so the next navigate starts from the same place.
        for ((id, type) in listOf(
                R.id.settingsFragment to SettingsFragment::class.java,
                R.id.userProfileFragment to UserProfileFragment::class.java,
                R.id.premiumFragment to PremiumFragment::class.java,
                R.id.helpFragment to HelpFragment::class.java,
                R.id.recoveryFragment to RecoveryFragment::class.java)) {
            navController.navigate(id)
            screen(type)
            idle()
            navController.navigateUp()
            idle()
        }
    }

    @Test
    fun mergeDialogListsTheOtherCategoriesAndMerges() {
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        // All 15 categories with their group names are loaded; the first becomes the merge source
        // and the other 14 become the candidates offered in the dialog.
        val all = db.categoryDao.getAllCategoriesWithGroupName().await { (it?.size ?: 0) == 15 }!!
        val (first, others) = all.first() to ArrayList(all.drop(1))
        // The merge dialog is shown directly with this source and list rather than through the
        // long-press menu.
        SelectCategoryToMergeDialogFragment.newInstance(first.categoryId, others)
            .show(manage.parentFragmentManager, "SelectCategoryToMergeDialogFragment")
        val d = shown(read = { (manage.parentFragmentManager.findFragmentByTag("SelectCategoryToMergeDialogFragment") as DialogFragment?)?.dialog })!!
        // The grid must list the 14 other categories and never the source category itself.
        val grid = shown(read = { d.findViewById<RecyclerView>(R.id.select_category_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) == 14 })!!
        rows(grid)[0].performClick()
        // The warning is identified as the newest AlertDialog that is neither the selection dialog
        // nor already dismissed.
        val warning = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it !== d && it.isShowing })!!
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // No category has expenses yet, so the screen offers to delete the first one instead.
        val offer = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it !== warning && it.isShowing })!!
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the delete offer is accepted, 14 categories remain and the source category is no
        // longer among them.
        val left = db.categoryDao.getAllCategories().await { (it?.size ?: 0) == 14 }!!
        assertTrue(left.none { it.categoryId == first.categoryId })

        // Two categories that both have expenses are merged, and the toast says so in words fit for categories.
        val (a, b) = others[0] to others[1]
        // The owner of the inserted trip is the current user.
        val me = currentUserId()
        // Adds one 5 EUR expense to each of the two chosen categories, so both have expenses; each
        // expense id is built from its category id, which keeps the two distinct.
        onIo {
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now(), homeCurrency = "EUR", owner = me, lastUpdate = Instant.now()))
            for (c in listOf(a, b)) db.expenseDao.insert(Expense(expenseId = "e-${c.categoryId}", purchaseDate = LocalDate.now().toString(),
                purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null, tripId = "t1", categoryId = c.categoryId, purchaseCurrency = "EUR",
                purchaseAmount = 5.0, refund = false, purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR",
                expenseTotal = 5.0, exchangeRate = 1.0, lastUpdate = Instant.now()))
        }
        // Only b is offered, so the grid opened below holds exactly one row.
        SelectCategoryToMergeDialogFragment.newInstance(a.categoryId, arrayListOf(b))
            .show(manage.parentFragmentManager, "SelectCategoryToMergeDialogFragment")
        // The tag is reused from the first merge, so the dialog must be a different instance from
        // d for the test to know this is the new one.
        val d2 = shown(read = { (manage.parentFragmentManager.findFragmentByTag("SelectCategoryToMergeDialogFragment") as DialogFragment?)?.dialog }, accept = { it != null && it !== d })!!
        rows(shown(read = { d2.findViewById<RecyclerView>(R.id.select_category_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) == 1 })!!)[0].performClick()
        // The confirmation must be newer than both the selection dialog and the earlier delete
        // offer.
        shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it !== d2 && it !== offer && it.isShowing })!!
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { ShadowToast.getTextOfLatestToast() }, accept = { it == "Merged." })
    }

    @Test
    fun contactUsWritesToSupportOrSaysThereIsNoMailApp() {
        // A first tap with no mail app able to take a mailto intent must show an alert instead of
        // starting anything.
        navController.navigate(R.id.helpFragment)
        val help = screen<HelpFragment>()
        val link = help.requireView().findViewById<View>(R.id.contact_us_link)
        link.performClick()
        // The alert is a dialog fragment tagged AlertDialog, and its message view must hold the
        // no-email-app string.
        val alert = shown(read = { (help.parentFragmentManager.findFragmentByTag("AlertDialog") as DialogFragment?)?.dialog })!!
        assertEquals(activity.getString(R.string.no_email_app_found_error_message),
            alert.findViewById<TextView>(android.R.id.message).text.toString())
        alert.dismiss()

        // Registers an activity that resolves ACTION_SENDTO with a mailto: URI, so the second tap
        // has somewhere to go.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Compose" } })
        link.performClick()
        // nextStartedActivity returns the intent the tap started; its action, data, recipient
        // array and subject are then checked.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals(listOf("help@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Wanderlust Help", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun splitRecentCurrencyAndCacheSizePreferencesAreStoredWithinBounds() {
        navController.navigate(R.id.settingsFragment)
        val settings = screen<SettingsFragment>()
        // Looks up a preference by the string resource holding its key; the !! fails the test if
        // that key is missing from the screen.
        fun <P : Preference> item(key: Int) = settings.findPreference<P>(activity.getString(key))!!
        // Toggling the split switch must reach the live preference table, not only the
        // preference's own storage.
        item<SwitchPreference>(R.string.setting_split_expenses_key).performClick()
        db.livePreferenceDao.getSplitExpensePref().await { it?.splitExpensePref == true }
        item<SwitchPreference>(R.string.setting_use_recent_currency_key).performClick()
        // The recent-currency switch is read back from default shared preferences under the key
        // useRecentCurrency.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("useRecentCurrency", false))

        val cache = item<EditTextPreference>(R.string.setting_image_cache_size_key)
        // Each pair is the typed text and the value expected in storage: 5 is raised to 100, 250
        // is kept as typed, and 999999 is lowered to 100000.
        for ((typed, kept) in listOf("5" to 100, "250" to 250, "999999" to 100000)) {
            cache.performClick()
            // This is the tag androidx.preference gives the dialog fragment it opens for an
            // EditTextPreference.
            val dialog = shown(read = { (settings.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment?)?.dialog as AlertDialog? },
                accept = { it?.isShowing == true })!!
            dialog.findViewById<EditText>(android.R.id.edit)!!.setText(typed)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            eventually(read = { db.livePreferenceDao.getImageCacheSizePref()?.imageCacheSizePref }, accept = { it == kept })
            // The summary shows the stored value, not the typed one; for 5 it reads with 100.
            assertEquals(activity.getString(R.string.setting_image_cache_size_summary, kept.toString()), cache.summary.toString())
        }
    }

    @Test
    fun termsAndPrivacyOpenTheirPages() {
        navController.navigate(R.id.settingsFragment)
        val settings = screen<SettingsFragment>()
        // Each pair is a preference key and the string resource holding the link it must open.
        for ((key, link) in listOf(R.string.setting_terms_key to R.string.terms_link, R.string.setting_privacy_key to R.string.privacy_link)) {
            settings.findPreference<Preference>(activity.getString(key))!!.performClick()
            // Each tap starts an ACTION_VIEW intent whose data is exactly that link string.
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(activity.getString(link), page.dataString)
        }
    }

    /** Current trip t1 with two expenses paid by Visa: one in Restaurants (cat-8), one in Drinks (cat-10); Amex is unused. */
    private fun tripWithExpenses() {
        val uid = currentUserId()
        onIo {
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now(), tripEnd = null, homeCurrency = "EUR",
                owner = uid, lastUpdate = Instant.now()))
            // Inserting CurrentTrip with t1 makes t1 the trip the screens treat as current.
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            db.paymentDao.insert(Payment(paymentId = "pay-v", paymentName = "Visa", lastUpdate = Instant.now()))
            db.paymentDao.insert(Payment(paymentId = "pay-a", paymentName = "Amex", paymentCurrency = "EUR", conversionFeeRate = 1.0, lastUpdate = Instant.now()))
            // Restaurants and Drinks each get one 10 EUR expense, so neither can be deleted, and
            // both count as having expenses when merged.
            for ((id, category) in listOf("e1" to "cat-8", "e2" to "cat-10")) db.expenseDao.insert(Expense(expenseId = id,
                purchaseDate = LocalDate.now().toString(), purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null,
                budgetEnd = null, tripId = "t1", categoryId = category, purchaseCurrency = "EUR", purchaseAmount = 10.0, refund = false,
                purchaseCountry = "FR", paymentMethod = "pay-v", homeCurrency = "EUR", expenseTotal = 10.0, exchangeRate = 1.0,
                lastUpdate = Instant.now()))
        }
    }

    /** Picks [itemId] in the popup menu opened last, which must show it. */
    private fun pick(itemId: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()!!
        // The item must be visible in the popup; otherwise a hidden action could be triggered here
        // although a user could never reach it.
        assertTrue(popup.menu.findItem(itemId).isVisible)
        // The shadow calls the popup's click listener directly with the menu item, standing in for
        // a tap on it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
        idle()
    }

    /** Runs [open], then confirms the new dialog it shows. */
    private fun confirm(open: () -> Unit) {
        // The latest dialog is remembered before open runs, so a dialog left over from an earlier
        // step is not mistaken for the new one.
        val before = ShadowDialog.getLatestDialog()
        open()
        shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it !== before && it.isShowing })!!
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The message of the OK alert the screen shows with the tag "Dialog". */
    private fun alert(fm: androidx.fragment.app.FragmentManager) = shown(read = { (fm.findFragmentByTag("Dialog") as DialogFragment?)?.dialog })!!
        .findViewById<TextView>(android.R.id.message).text.toString()

    /** Long-presses the row of category [id] once the list shows it as [accept] wants. */
    private fun longPressCategory(id: String, accept: (app.meldazo.wanderlust.database.CategoryWithMergeStatus) -> Boolean = { true }) {
        val list = screen<ManageCategoriesFragment>().requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)
        // The position is looked up in the adapter's currentList rather than among attached rows,
        // since the row may be scrolled off screen; rowAt then scrolls to it.
        val at = shown(read = { (list.adapter as CategoriesManagementAdapter).currentList.indexOfFirst { it.categoryId == id && accept(it) } }, accept = { it >= 0 })
        rowAt(list, at)!!.performLongClick()
    }

    @Test
    fun categoryWithExpensesIsNotDeletedAndAnotherIs() {
        tripWithExpenses()
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        // Restaurants has e1, so the delete confirmation leads to the alert tagged Dialog instead
        // of a deletion.
        confirm { longPressCategory("cat-8"); pick(R.id.deleteCategory) }
        assertEquals(activity.getString(R.string.category_delete_alert), alert(manage.parentFragmentManager))
        // cat-15 has no expenses, so confirming deletes it and the category count falls from 15 to
        // 14.
        confirm { longPressCategory("cat-15"); pick(R.id.deleteCategory) }
        val left = db.categoryDao.getAllCategories().await { (it?.size ?: 0) == 14 }!!
        assertTrue(left.any { it.categoryId == "cat-8" } && left.none { it.categoryId == "cat-15" })
        // The deletion is reported by a toast holding the category_deleted string.
        shown(read = { ShadowToast.getTextOfLatestToast() }, accept = { it == activity.getString(R.string.category_deleted) })
    }

    @Test
    fun categoriesWithExpensesMergeAndUnmerge() {
        tripWithExpenses()
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        longPressCategory("cat-8")
        // Merge is chosen from the long-press menu of Restaurants, which opens the same selection
        // dialog the earlier test showed directly.
        pick(R.id.mergeCategory)
        val d = shown(read = { (manage.parentFragmentManager.findFragmentByTag("SelectCategoryToMergeDialogFragment") as DialogFragment?)?.dialog })!!
        // Fourteen rows means every category except cat-8 is offered.
        val grid = shown(read = { d.findViewById<RecyclerView>(R.id.select_category_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) == 14 })!!
        confirm { rows(grid).first { "Drinks" in texts(it) }.performClick() }
        // After merging, cat-8 records cat-10 as the category it is merged into and takes Drinks
        // as its stored name.
        val merged = eventually(read = { db.categoryDao.getCategoryById("cat-8") }, accept = { it?.mergedInto == "cat-10" })!!
        assertEquals("Drinks", merged.categoryName)

        // The unmerge action is reached from the Drinks row once the list marks it as merged.
        confirm { longPressCategory("cat-10") { it.isMerged }; pick(R.id.unmergeCategory) }
        val split = eventually(read = { db.categoryDao.getCategoryById("cat-8") }, accept = { it?.mergedInto == null })!!
        // Unmerging gives the split-off category a new name, Drinks 2, while cat-10 keeps Drinks.
        assertEquals("Drinks 2", split.categoryName)
        assertEquals("Drinks", onIo { db.categoryDao.getCategoryById("cat-10") }!!.categoryName)
    }

    @Test
    fun categoryWhoseExpensesLieOnACategoryMergedIntoItStillMerges() {
        tripWithExpenses()
        // Restaurants (with e1) was merged into Drinks, and Drinks' own expense moved to Hotels.
        onIo {
            // Marks Restaurants as already merged into Drinks without going through the screen.
            db.categoryDao.update(db.categoryDao.getCategoryById("cat-8")!!.copy(mergedInto = "cat-10"))
            // Moves e2 from Drinks to cat-5, so Drinks keeps no expense of its own and only the
            // one reached through Restaurants.
            db.expenseDao.update(db.expenseDao.getExpense("e2").copy(categoryId = "cat-5"))
        }
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        longPressCategory("cat-10")
        pick(R.id.mergeCategory)
        val d = shown(read = { (manage.parentFragmentManager.findFragmentByTag("SelectCategoryToMergeDialogFragment") as DialogFragment?)?.dialog })!!
        // Only a non-empty grid is required here, because the number of candidates is not what
        // this test checks.
        val grid = shown(read = { d.findViewById<RecyclerView>(R.id.select_category_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) > 0 })!!
        confirm { rows(grid).first { "Hotels" in texts(it) }.performClick() }
        // The merge must still go through: cat-10 ends up merged into cat-5 (Hotels).
        eventually(read = { db.categoryDao.getCategoryById("cat-10") }, accept = { it?.mergedInto == "cat-5" })
    }

    private fun paymentRow(name: String): View {
        val list = screen<PaymentMethodsFragment>().requireView().findViewById<RecyclerView>(R.id.payment_methods_recycler_view)
        // Walks every adapter position through rowAt and returns the first row with a text
        // starting with name; because the match is on a prefix, Amex would also match Amex Gold.
        return shown(read = { (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
            rowAt(list, i)?.takeIf { r -> texts(r).any { it.startsWith(name) } } } })!!
    }

    /** The row at adapter position [i] of [list], scrolled into view. */
    private fun rowAt(list: RecyclerView, i: Int): View? {
        // Scrolling first lets the holder for position i be laid out;
        // findViewHolderForAdapterPosition gives null for a position without one, hence the
        // nullable result.
        list.scrollToPosition(i)
        rows(list)
        return list.findViewHolderForAdapterPosition(i)?.itemView
    }

    @Test
    fun paymentMethodEditedAndDeletedUnlessItHasExpenses() {
        tripWithExpenses()
        navController.navigate(R.id.paymentMethodsFragment)
        val payments = screen<PaymentMethodsFragment>()
        // A plain tap on a row opens the editor for that method with its fields filled in.
        paymentRow("Amex").performClick()
        val dialog = shown(read = { (payments.parentFragmentManager.findFragmentByTag("PaymentMethodEditorDialogFragment") as DialogFragment?)?.dialog as AlertDialog? })!!
        val name = dialog.findViewById<EditText>(R.id.payment_method_name)!!
        assertEquals("Amex", name.text.toString())
        name.setText("Amex Gold")
        dialog.findViewById<EditText>(R.id.payment_conversion_fee_rate)!!.setText("2.5")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The edit is read back by id pay-a, showing the row was renamed rather than added anew.
        val edited = eventually(read = { db.paymentDao.getPaymentDetails("pay-a") }, accept = { it?.paymentName == "Amex Gold" })!!
        assertEquals(2.5, edited.conversionFeeRate!!, 0.0)

        // Visa pays for both expenses, so deleting it must end in the alert holding
        // payment_method_delete_alert.
        confirm { paymentRow("Visa").performLongClick(); pick(R.id.deletePayment) }
        assertEquals(activity.getString(R.string.payment_method_delete_alert), alert(payments.parentFragmentManager))
        // The renamed Amex has no expenses, so confirming deletes it while Visa remains.
        confirm { paymentRow("Amex Gold").performLongClick(); pick(R.id.deletePayment) }
        val left = db.paymentDao.getAllPaymentMethods().await { l -> l?.none { it.paymentId == "pay-a" } == true }!!
        assertTrue(left.any { it.paymentId == "pay-v" })
    }

    /** Opens expense e1 in the editor, taps its payment method and gives the names the popup offers. */
    private fun editorPaymentNames(): List<String> {
        navController.navigate(R.id.expenseEditorFragment, bundleOf("expenseId" to "e1"))
        val editor = screen<ExpenseEditorFragment>()
        // Waits until the view model has the expense's payment method before the list of methods
        // is read.
        shown(read = { editor.expenseEditorViewModel.paymentMethod.value })
        val methods = shown(read = { editor.expenseEditorViewModel.paymentMethods.value })!!
        idle()
        editor.binding.paymentMethodContainer.performClick()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The popup's content is either the ListView itself or a group that contains one.
        val list = popup.contentView as? ListView ?: (popup.contentView as android.view.ViewGroup).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) }.first { it is ListView } as ListView }
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The popup must offer as many names as the view model's list of payment methods holds.
        assertEquals(methods.size, names.size)
        popup.dismiss()
        // Pops the editor so the caller is back on the payment-methods screen.
        navController.popBackStack()
        return names
    }

    @Test
    fun hiddenPaymentMethodLeavesTheExpenseEditorsListUntilShown() {
        tripWithExpenses()
        navController.navigate(R.id.paymentMethodsFragment)
        paymentRow("Amex").performLongClick()
        // Hides Amex through its long-press menu, and the hidden flag is then awaited in the
        // database.
        pick(R.id.hidePayment)
        eventually(read = { db.paymentDao.getPaymentDetails("pay-a")?.paymentHidden }, accept = { it == true })
        val hidden = editorPaymentNames()
        // While Amex is hidden the editor offers Visa and not Amex.
        assertTrue(hidden.toString(), "Visa" in hidden && "Amex" !in hidden)

        paymentRow("Amex").performLongClick()
        // Showing it again must bring Amex back into the editor's list.
        pick(R.id.showPayment)
        eventually(read = { db.paymentDao.getPaymentDetails("pay-a")?.paymentHidden }, accept = { it == false })
        assertTrue("Amex" in editorPaymentNames())
    }

    @Test
    fun groupEditorDeleteRefusesAGroupWithCategoriesAndDeletesAnEmptyOne() {
        // Picks a stored group that has at least one category, so deleting it has to be refused.
        val full = db.groupDao.getAllGroups().await { !it.isNullOrEmpty() }!!.first { onIo { db.categoryDao.doesGroupHaveCategories(it.groupId) } }
        // Adds a group with no categories, so its deletion has to succeed.
        onIo { db.groupDao.insert(app.meldazo.wanderlust.database.Group("g-empty", "Empty", "cat_ic_transport", "#0288D1", java.time.Instant.now())) }
        navController.navigate(R.id.manageCategoriesFragment)
        for (group in listOf(full.groupName, "Empty")) {
            val groups = screen<ManageCategoriesFragment>().requireView().findViewById<RecyclerView>(R.id.groups_recycler_view)
            // Scrolls through every position until an attached row contains the group's name, then
            // taps it to open the group editor.
            shown(read = { (0 until (groups.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { groups.scrollToPosition(it); rows(groups).firstOrNull { row -> group in texts(row) } } })!!.performClick()
            screen<GroupEditorFragment>()
            // The delete action is triggered through the toolbar menu rather than a view click.
            activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.deleteGroup, 0)
            val confirm = shown(read = { (navHost.childFragmentManager.findFragmentByTag("DeleteAlertDialogFragment") as DialogFragment?)?.dialog as AlertDialog? }, accept = { it?.isShowing == true })!!
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // For the group with categories an alert tagged Dialog appears and the editor stays
            // the current destination, so the test leaves it by hand.
            if (group == full.groupName) {
                val alert = shown(read = { (navHost.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment?)?.dialog }, accept = { it?.isShowing == true })!!
                assertEquals(R.id.groupEditorFragment, navController.currentDestination?.id)
                alert.dismiss()
                navController.navigateUp()
            }
        }
        screen<ManageCategoriesFragment>()
        // The empty group's deletion returns to the management screen and shows the Group deleted.
        // toast.
        assertEquals("Group deleted.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val left = db.groupDao.getAllGroups().await { l -> l?.none { it.groupId == "g-empty" } == true }!!
        assertTrue(left.any { it.groupId == full.groupId })
    }
}
