package app.meldazo.wanderlust.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.ImageViewActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.viewmodels.MapViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** Expense editor (add, edit, home total, image viewer, shared split), debts and settlement, and map screens. */
class ExpenseScreensTest : ScreenTest() {
    private lateinit var uid: String

    @Before
    fun currentTrip() {
        uid = currentUserId()
        onIo { db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
            tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now())) }
        onIo { db.livePreferenceDao.insert(CurrentTrip("t1")) }
    }

    /** Main's add button, then a category, France and [amount]: the editor as the user leaves it before saving. */
    private fun openFilledEditor(amount: String): ExpenseEditorFragment {
        val main = screen<MainFragment>()
        val fab = main.requireView().findViewById<FloatingActionButton>(R.id.add_expense_fab)
        shown(read = { fab.visibility }, accept = { it == View.VISIBLE })
        fab.performClick()
        val editor = screen<ExpenseEditorFragment>()
        assertEquals(activity.getString(R.string.expense_editor_page_title_add), activity.supportActionBar?.title)
        // No location permission here: the request is answered "denied", so the defaults come from elsewhere.
        activity.onRequestPermissionsResult(9603, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // The category picker opens by itself; pick the first category row.
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { activity.findViewById<View>(R.id.categories_shadow_view).visibility }, accept = { it == View.VISIBLE })
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it >= 15 })
        idle()
        val row = shown(read = { (0 until categories.childCount).map { categories.getChildAt(it) }
            .firstOrNull { categories.getChildViewHolder(it).itemViewType == categories.adapter!!.getItemViewType(1) } })
        row!!.performClick()
        idle()
        val vm = editor.expenseEditorViewModel
        shown(read = { vm.category.value }, accept = { it != null })
        shown(read = { vm.purchaseCurrency.value }, accept = { it != null })
        // No recent country and no location: the user picks one in the country overlay.
        editor.binding.country.performClick()
        val countries = activity.findViewById<EditText>(R.id.countries_search_bar)
        countries.setText("fran")
        val countryRows = activity.findViewById<RecyclerView>(R.id.countries_recycler_view)
        shown(read = { countryRows.childCount }, accept = { it == 1 })
        countryRows.getChildAt(0).performClick()
        shown(read = { vm.purchaseCountry.value }, accept = { it?.countryCode == "FR" })
        editor.binding.purchaseAmount.requestFocus()
        editor.binding.purchaseAmount.setText(amount)
        editor.binding.purchaseDescription.setText("Lunch")
        editor.binding.purchaseAmount.clearFocus()
        idle()
        return editor
    }

    /** Fails unless the first [n] rows of [list] are laid out and fit on the screen together. */
    private fun assertRowsFitOnScreen(list: RecyclerView, n: Int) {
        idle()
        val heights = (0 until minOf(n, list.childCount)).map { list.getChildAt(it).height }
        assertTrue("row heights $heights, screen ${list.rootView.height}", heights.size == n && heights.sum() <= list.rootView.height)
    }

    private fun savedExpenses() = eventually(read = { db.expenseDao.getExpensesForTripNotInList("t1", emptyList()) }, accept = { it.isNotEmpty() })

    @Test
    fun addButtonOpensTheExpenseEditorAndSaveWritesTheExpense() {
        val editor = openFilledEditor("12.5")
        editor.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        val saved = savedExpenses()
        assertEquals(1, saved.size)
        assertEquals(12.5, saved[0].purchaseAmount, 0.0)
        assertEquals("t1", saved[0].tripId)

        // Edit it: the editor opens with the stored values; the home-total dialog overrides the total.
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment,
            bundleOf("expenseId" to saved[0].expenseId))
        val edit = screen<ExpenseEditorFragment>()
        assertEquals(activity.getString(R.string.expense_editor_page_title_edit), activity.supportActionBar?.title)
        shown(read = { edit.binding.purchaseAmount.text.toString() }, accept = { it == "12.50" })
        edit.binding.homeAmountContainer.performClick()
        idle()
        val dialog = shown(read = { edit.parentFragmentManager.findFragmentByTag("TotalExpenseEditorDialogFragment")
            as androidx.fragment.app.DialogFragment? })!!
        val d = dialog.dialog as androidx.appcompat.app.AlertDialog
        d.findViewById<EditText>(R.id.expense_total)!!.setText("13")
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { edit.expenseEditorViewModel.expenseTotal.value }, accept = { it == 13.0 })
        edit.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        eventually(read = { db.expenseDao.getExpense(saved[0].expenseId).expenseTotal }, accept = { it == 13.0 })

        // With premium and no image the image row offers "Add image"; with a local file it opens ImageViewActivity.
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        val file = java.io.File(activity.filesDir, "receipt.jpg")
        file.outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment,
            bundleOf("expenseId" to saved[0].expenseId))
        val again = screen<ExpenseEditorFragment>()
        shown(read = { again.binding.purchaseAmount.text.toString() }, accept = { it == "12.50" })
        shown(read = { again.binding.image.visibility }, accept = { it == View.VISIBLE })
        assertEquals("", again.binding.image.text.toString())
        assertEquals("Add image", again.binding.image.hint?.toString())
        again.expenseEditorViewModel.expenseImage.value = file.absolutePath
        idle()
        again.binding.image.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, started.component!!.className)
        val viewer = Robolectric.buildActivity(ImageViewActivity::class.java, started).setup().get()
        repeat(20) { idle(); Thread.sleep(10) }
        assertTrue(viewer.findViewById<android.widget.ImageView>(R.id.photo_view).drawable != null)
        assertTrue(viewer.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home)))
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun sharedTripExpenseIsSplitInTheBottomSheet() {
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        onIo { db.sharedTripDetailsDao.insert(SharedTripDetails("t1", uid, lastUpdate = Instant.now())) }
        onIo { db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "ann", lastUpdate = Instant.now())) }
        val editor = openFilledEditor("100")
        shown(read = { editor.binding.sharedExpenseContainer.visibility }, accept = { it == View.VISIBLE })
        editor.binding.sharedExpenseContainer.performClick()
        idle()
        val sheet = shown(read = { editor.parentFragmentManager.findFragmentByTag("ShareExpenseDialogFragment")
            as androidx.fragment.app.DialogFragment? })!!
        repeat(10) { idle(); Thread.sleep(10) }
        assertRowsFitOnScreen(sheet.dialog!!.findViewById(R.id.shared_expenses_recycler_view), 2)
        sheet.dialog!!.findViewById<View>(R.id.save_button).performClick()
        idle()
        shown(read = { editor.binding.sharedExpenseSummary.text?.toString() }, accept = { it != null })
        editor.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        val id = savedExpenses()[0].expenseId
        eventually(read = { db.sharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(id) }, accept = { it.size == 2 })
    }

    @Test
    fun debtsScreenListsBalancesAndSettles() {
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        onIo { db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
            purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null,
            budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 90.0,
            refund = false, purchaseCountry = "FR", paymentMethod = "pay-2", homeCurrency = "EUR",
            expenseTotal = 90.0, exchangeRate = 1.0, lastUpdate = Instant.now())) }
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", uid, 45.0, uid, Instant.now())) }
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "ann", 45.0, uid, Instant.now())) }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_debtSettlementFragment, bundleOf("tripId" to "t1"))
        val debts = screen<DebtSettlementFragment>()
        val balances = debts.requireView().findViewById<RecyclerView>(R.id.shared_user_balances_recycler_view)
        shown(read = { balances.childCount }, accept = { it == 1 })
        assertTrue(texts(balances).toString(), texts(balances).contains("Ann"))
        balances.getChildAt(0).performClick()
        val editor = screen<DebtSettlementEditorFragment>()
        idle()
        // The home-amount dialog: opens with the current home amount and sends back the typed one.
        editor.requireView().findViewById<View>(R.id.home_currency_amount).performClick()
        idle()
        val dialog = shown(read = { editor.parentFragmentManager.findFragmentByTag("SettlementHomeAmountEditorDialogFragment")
            as androidx.fragment.app.DialogFragment? })!!
        val d = dialog.dialog as androidx.appcompat.app.AlertDialog
        val field = d.findViewById<EditText>(R.id.home_amount)!!
        assertEquals("45", field.text.toString())
        field.setText("44")
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settle = shown(read = { editor.requireView().findViewById<View>(R.id.settle_debt_button) })
        settle!!.performClick()
        val back = screen<DebtSettlementFragment>()
        val settled = eventually(read = { db.debtSettlementDao.getDebtSettlementsForTripNotInList("t1", emptyList()) }, accept = { it.isNotEmpty() })
        assertEquals(45.0, settled[0].settlementAmount, 0.0)
        assertEquals(44.0, settled[0].homeCurrencyAmount, 0.0)
        val settledList = back.requireView().findViewById<RecyclerView>(R.id.debts_settled_recycler_view)
        shown(read = { settledList.childCount }, accept = { it == 1 })
        shown(read = { texts(back.requireView()) }, accept = { it.contains("€1.00") })
    }

    @Test
    fun mapScreenOpensWithoutPlayServices() {
        onIo { db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
            purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null,
            budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 9.0,
            refund = false, purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR",
            purchaseLocation = PurchaseLocation("Cafe", 48.85, 2.35),
            expenseTotal = 9.0, exchangeRate = 1.0, lastUpdate = Instant.now())) }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_mapFragment)
        val map = screen<MapFragment>()
        val vmField = MapFragment::class.java.getDeclaredField("mapViewModel").apply { isAccessible = true }
        (vmField.get(map) as MapViewModel).mapMarkers.await { !it.isNullOrEmpty() }
        @Suppress("DEPRECATION") activity.onBackPressed()
        screen<MainFragment>()
    }
}
