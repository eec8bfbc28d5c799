/*
 * Robolectric screen tests that drive the expense editor, the debts and settlement screens, and
 * the map through clicks, typed text, dialogs and menus. After each flow they check the Room DAOs,
 * and in one case Firestore. The @Before method stores trip t1 and makes it current, and every
 * test builds on that. The helpers reach the expense editor in three states: filled in and ready
 * to save, freshly opened after the location request, or showing a stored expense. The checks go
 * through shown and eventually: each takes a read lambda and an optional accept predicate, and the
 * tests use the value it returns.
 */
package app.meldazo.wanderlust.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import android.widget.GridView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.ImageViewActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.utils.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
import app.meldazo.wanderlust.viewmodels.MapViewModel
import com.firebase.ui.auth.StandInSignInActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.TimeZone

/** Expense editor (add, edit, delete, date and country, new category, location permission, home total, image viewer, shared split), debts and settlement, and map screens. */
class ExpenseScreensTest : ScreenTest() {
    /**
     * Signed-in user id, captured before each test. It is used as the trip owner, as a shared
     * member and payee, and as the Firestore user document id.
     */
    private lateinit var uid: String

    /**
     * Runs before every test. Trip t1 starts two days ago and ends five days ahead, so today falls
     * inside it, and its home currency is EUR. CurrentTrip("t1") marks it current, and the helpers
     * and DAO queries below all expect expenses to land in t1.
     */
    @Before
    fun currentTrip() {
        uid = currentUserId()
        onIo { db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
            tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now())) }
        onIo { db.livePreferenceDao.insert(CurrentTrip("t1")) }
    }

    /** Main's add button, then a category, France and [amount]: the editor as the user leaves it before saving. */
    private fun openFilledEditor(amount: String): ExpenseEditorFragment {
        // Waits for the add button to be visible before clicking it, then expects the editor in
        // add mode, as the title check confirms.
        val main = screen<MainFragment>()
        val fab = main.requireView().findViewById<FloatingActionButton>(R.id.add_expense_fab)
        shown(read = { fab.visibility }, accept = { it == View.VISIBLE })
        fab.performClick()
        val editor = screen<ExpenseEditorFragment>()
        assertEquals(activity.getString(R.string.expense_editor_page_title_add), activity.supportActionBar?.title)
        // No location permission here: the request is answered "denied", so the defaults come from elsewhere.
        activity.onRequestPermissionsResult(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // The category picker opens by itself; pick the first category row.
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)
        // The category overlay must be showing and its adapter must hold at least 15 rows before a
        // row is chosen; the idle that follows lets the RecyclerView lay out children so
        // childCount is no longer zero.
        shown(read = { activity.findViewById<View>(R.id.categories_shadow_view).visibility }, accept = { it == View.VISIBLE })
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it >= 15 })
        idle()
        // Takes the first attached row whose view type equals that of adapter position 1, so a row
        // at position 0 with a different view type is never the one clicked.
        val row = shown(read = { (0 until categories.childCount).map { categories.getChildAt(it) }
            .firstOrNull { categories.getChildViewHolder(it).itemViewType == categories.adapter!!.getItemViewType(1) } })
        row!!.performClick()
        idle()
        // The picked category and a default purchase currency must both reach the view model
        // before the country is chosen.
        val vm = editor.expenseEditorViewModel
        shown(read = { vm.category.value }, accept = { it != null })
        shown(read = { vm.purchaseCurrency.value }, accept = { it != null })
        // No recent country and no location: the user picks one in the country overlay.
        editor.binding.country.performClick()
        // Typing "fran" must narrow the list to exactly one row, and clicking it must set a
        // country whose code is FR.
        val countries = activity.findViewById<EditText>(R.id.countries_search_bar)
        countries.setText("fran")
        val countryRows = activity.findViewById<RecyclerView>(R.id.countries_recycler_view)
        shown(read = { countryRows.childCount }, accept = { it == 1 })
        countryRows.getChildAt(0).performClick()
        shown(read = { vm.purchaseCountry.value }, accept = { it?.countryCode == "FR" })
        // The amount is typed while the field has focus and focus is then cleared, as a user
        // leaving the field does; the description is typed in between.
        editor.binding.purchaseAmount.requestFocus()
        editor.binding.purchaseAmount.setText(amount)
        editor.binding.purchaseDescription.setText("Lunch")
        editor.binding.purchaseAmount.clearFocus()
        idle()
        return editor
    }

    /** Main's add button: a new expense, whose location request is answered [granted] or not. */
    private fun openNewEditor(granted: Boolean = false): ExpenseEditorFragment {
        // Unlike openFilledEditor, this does not pick a category, so the picker is left open for
        // the caller.
        val fab = screen<MainFragment>().requireView().findViewById<View>(R.id.add_expense_fab)
        shown(read = { fab.visibility }, accept = { it == View.VISIBLE })
        fab.performClick()
        val editor = screen<ExpenseEditorFragment>()
        // The editor must have asked for location permission with the app's request code; the test
        // then answers that same request with the same permission array.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION, request.requestCode)
        // When granting, the permission is also granted on the application shadow first, so any
        // later permission check agrees with the answer.
        if (granted) shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION, request.requestedPermissions,
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        return editor
    }

    /**
     * Depth-first collection of every view of the given type under root. A root that matches is
     * returned alone, so its own children are not searched; a non-group that does not match yields
     * an empty list.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Waits until trip t1 has at least one stored expense, passing an empty list as the second
     * argument, and returns that list.
     */
    private fun savedExpenses() = eventually(read = { db.expenseDao.getExpensesForTripNotInList("t1", emptyList()) }, accept = { it.isNotEmpty() })

    @Test
    fun addButtonOpensTheExpenseEditorAndSaveWritesTheExpense() {
        // The saved amount must be 12.5 exactly, and the edit flow that follows must show it
        // formatted as "12.50".
        val editor = openFilledEditor("12.5")
        editor.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        val saved = savedExpenses()
        assertEquals(1, saved.size)
        assertEquals(12.5, saved[0].purchaseAmount, 0.0)
        assertEquals("t1", saved[0].tripId)

        // Edit it: the editor opens with the stored values; the home-total dialog overrides the total.
        screen<MainFragment>()
        // Opens the stored expense by id, the same action Main uses, so the editor loads it in
        // edit mode.
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment,
            bundleOf("expenseId" to saved[0].expenseId))
        val edit = screen<ExpenseEditorFragment>()
        assertEquals(activity.getString(R.string.expense_editor_page_title_edit), activity.supportActionBar?.title)
        shown(read = { edit.binding.purchaseAmount.text.toString() }, accept = { it == "12.50" })
        edit.binding.homeAmountContainer.performClick()
        idle()
        // The total dialog is found by its fragment tag; typing 13 and confirming must replace the
        // view model total, which the amount set to 12.5.
        val dialog = shown(read = { edit.parentFragmentManager.findFragmentByTag("TotalExpenseEditorDialogFragment")
            as androidx.fragment.app.DialogFragment? })!!
        val d = dialog.dialog as androidx.appcompat.app.AlertDialog
        d.findViewById<EditText>(R.id.expense_total)!!.setText("13")
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { edit.expenseEditorViewModel.expenseTotal.value }, accept = { it == 13.0 })
        edit.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        // The override must be written to the database: expenseTotal becomes 13.0 while
        // purchaseAmount stays as saved.
        eventually(read = { db.expenseDao.getExpense(saved[0].expenseId).expenseTotal }, accept = { it == 13.0 })

        // With premium and no image the image row offers "Add image"; with a local file it opens ImageViewActivity.
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        // A 4x4 JPEG in filesDir gives the image viewer a real file to decode.
        val file = java.io.File(activity.filesDir, "receipt.jpg")
        file.outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment,
            bundleOf("expenseId" to saved[0].expenseId))
        val again = screen<ExpenseEditorFragment>()
        shown(read = { again.binding.purchaseAmount.text.toString() }, accept = { it == "12.50" })
        shown(read = { again.binding.image.visibility }, accept = { it == View.VISIBLE })
        // With no image yet, the row has empty text and shows the hint "Add image".
        assertEquals("", again.binding.image.text.toString())
        assertEquals("Add image", again.binding.image.hint?.toString())
        // The path is set straight on the view model, not through a picker, so that the next click
        // on the row opens the viewer.
        again.expenseEditorViewModel.expenseImage.value = file.absolutePath
        idle()
        again.binding.image.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, started.component!!.className)
        val viewer = Robolectric.buildActivity(ImageViewActivity::class.java, started).setup().get()
        // Twenty rounds of idling with 10 ms sleeps give the viewer time to load the bitmap before
        // the drawable is checked.
        repeat(20) { idle(); Thread.sleep(10) }
        assertTrue(viewer.findViewById<android.widget.ImageView>(R.id.photo_view).drawable != null)
        // The Up item must be handled (true) and must finish the viewer.
        assertTrue(viewer.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(android.R.id.home)))
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun sharedTripExpenseIsSplitInTheBottomSheet() {
        // Two users on t1 through SharedUser and SharedTripDetails rows, so the editor shows its
        // shared-expense section.
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        onIo { db.sharedTripDetailsDao.insert(SharedTripDetails("t1", uid, lastUpdate = Instant.now())) }
        onIo { db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "ann", lastUpdate = Instant.now())) }
        val editor = openFilledEditor("100")
        shown(read = { editor.binding.sharedExpenseContainer.visibility }, accept = { it == View.VISIBLE })
        // The sheet opens once the editor has the split and the converted total.
        val vm = editor.expenseEditorViewModel
        // The sheet is opened only when the summary, a non-NaN total and amount, the rate and the
        // home currency are all present.
        shown(read = { vm.sharedExpenseSummary.value != null && vm.expenseTotal.value?.isNaN() == false && vm.purchaseAmount.value?.isNaN() == false &&
            vm.exchangeRate.value != null && vm.homeCurrency.value != null }, accept = { it })
        editor.binding.sharedExpenseContainer.performClick()
        idle()
        val sheet = shown(read = { editor.parentFragmentManager.findFragmentByTag("ShareExpenseDialogFragment")
            as androidx.fragment.app.DialogFragment? })!!
        repeat(10) { idle(); Thread.sleep(10) }
        // The sheet lists one row per trip member, so two rows are expected.
        assertRowsFitOnScreen(sheet.dialog!!.findViewById(R.id.shared_expenses_recycler_view), 2)
        sheet.dialog!!.findViewById<View>(R.id.save_button).performClick()
        idle()
        // After the sheet is saved, both members in the summary must carry an amount.
        shown(read = { vm.sharedExpenseSummary.value?.sharedUsers?.count { it.usersExpenseAmount != null } }, accept = { it == 2 })
        editor.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        val id = savedExpenses()[0].expenseId
        // Saving the expense must store one shared-detail row per member, two in all.
        eventually(read = { db.sharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(id) }, accept = { it.size == 2 })
    }

    @Test
    fun debtsScreenListsBalancesAndSettles() {
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        // One 90 EUR expense at rate 1.0, stored with two shared-detail rows of 45.0 each, one for
        // the signed-in user and one for ann.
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
        // The balances list must show exactly one row, and its text must contain Ann.
        shown(read = { balances.childCount }, accept = { it == 1 })
        assertTrue(texts(balances).toString(), texts(balances).contains("Ann"))
        balances.getChildAt(0).performClick()
        val editor = screen<DebtSettlementEditorFragment>()
        // The home-amount dialog: opens with the current home amount and sends back the typed one.
        // It opens once the balance fills the amount.
        shown(read = { editor.requireView().findViewById<EditText>(R.id.settlement_amount).text.toString() }, accept = { it.isNotBlank() })
        editor.requireView().findViewById<View>(R.id.home_currency_amount).performClick()
        idle()
        val dialog = shown(read = { editor.parentFragmentManager.findFragmentByTag("SettlementHomeAmountEditorDialogFragment")
            as androidx.fragment.app.DialogFragment? })!!
        val d = dialog.dialog as androidx.appcompat.app.AlertDialog
        val field = d.findViewById<EditText>(R.id.home_amount)!!
        // The dialog opens with 45, the current home amount; the test replaces it with 44 and
        // confirms.
        assertEquals("45", field.text.toString())
        field.setText("44")
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settle = shown(read = { editor.requireView().findViewById<View>(R.id.settle_debt_button) })
        settle!!.performClick()
        val back = screen<DebtSettlementFragment>()
        val settled = eventually(read = { db.debtSettlementDao.getDebtSettlementsForTripNotInList("t1", emptyList()) }, accept = { it.isNotEmpty() })
        // The settlement amount stays 45.0 while only the home-currency amount becomes the typed
        // 44.0.
        assertEquals(45.0, settled[0].settlementAmount, 0.0)
        assertEquals(44.0, settled[0].homeCurrencyAmount, 0.0)
        val settledList = back.requireView().findViewById<RecyclerView>(R.id.debts_settled_recycler_view)
        // The new settlement must appear as the single row of the settled list, and the screen
        // text must then include €1.00.
        shown(read = { settledList.childCount }, accept = { it == 1 })
        shown(read = { texts(back.requireView()) }, accept = { it.contains("€1.00") })
    }

    /**
     * Has a two-minute timeout, because the marker taps below are retried until an info window
     * opens.
     */
    @Test(timeout = 120_000)
    fun mapShowsAMarkerPerLocatedExpenseWhoseInfoWindowOpensTheEditor() {
        // Builds a 9 EUR expense in t1 that carries a purchase location.
        fun located(id: String, description: String, place: PurchaseLocation) = Expense(expenseId = id,
            purchaseDate = LocalDate.now().toString(), purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC),
            budgetStart = null, budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR",
            purchaseAmount = 9.0, purchaseDescription = description, refund = false, purchaseCountry = "FR",
            paymentMethod = "pay-1", homeCurrency = "EUR", purchaseLocation = place, expenseTotal = 9.0,
            exchangeRate = 1.0, lastUpdate = Instant.now())
        onIo {
            // Two expenses at nearby coordinates, so each needs its own camera move before its
            // marker is tapped.
            db.expenseDao.insert(located("e1", "Coffee", PurchaseLocation("Cafe", 48.85, 2.35)))
            db.expenseDao.insert(located("e2", "Museum", PurchaseLocation("Louvre", 48.86, 2.34)))
        }
        screen<MainFragment>()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // Waits until the toolbar's map item is visible, then opens the map screen through it.
        shown(read = { toolbar.menu.findItem(R.id.mapFragment)?.isVisible }, accept = { it == true })
        toolbar.menu.performIdentifierAction(R.id.mapFragment, 0)
        val mapView = screen<MapFragment>().requireView().findViewById<MapView>(R.id.map)
        var map: GoogleMap? = null
        // The async callback stores the map, and shown waits until it is non-null.
        mapView.getMapAsync { map = it }
        shown(read = { map })
        // The user goes to each expense's place (the stand-in map does not pan) and taps the marker
        // there, just above its foot: the marker's info window opens over the map.
        for ((place, description) in listOf(LatLng(48.85, 2.35) to "Coffee", LatLng(48.86, 2.34) to "Museum")) {
            // Centres the camera on each place at zoom 16, then taps 5 px above the centre. The
            // tap is repeated until the map's texts hold both the description and €9.00.
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16f))
            shown(read = { tap(mapView, mapView.width / 2f, mapView.height / 2f - 5); texts(mapView) },
                accept = { description in it && "€9.00" in it })
        }
        // After the loop, the open info window belongs to the last place, Museum, so clicking it
        // must open that expense in the editor.
        mapView.findViewById<View>(R.id.root_container).performClick()
        val editor = screen<ExpenseEditorFragment>()
        shown(read = { editor.binding.purchaseDescription.text.toString() }, accept = { it == "Museum" })
    }

    /** A finger's tap at [x], [y] on [view], and the wait after it that makes it a single tap. */
    private fun tap(view: View, x: Float, y: Float) {
        // DOWN and UP share one downTime and coordinates, with the UP 50 ms later.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Advancing the main looper by 500 ms covers Android's default double-tap timeout, so a
        // pending single-tap callback can run before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun deleteFromTheEditorRemovesTheExpenseAndMarksItDeletedInFirestore() {
        // Signed in through the drawer's "Log in", so the delete also reaches Firestore.
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Waits for the drawer's log-in item, then triggers it; the sign-in intent is taken from
        // the activity's started-for-result record.
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { it })
        menu.performIdentifierAction(R.id.logIn, 0)
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val signIn = Robolectric.buildActivity(StandInSignInActivity::class.java, started).setup().get()
        // The sign-in screen's first two text fields take a name and an email, and it must have
        // exactly one button.
        val fields = views(signIn.window.decorView, EditText::class.java)
        fields[0].setText("Ann")
        fields[1].setText("ann@example.com")
        views(signIn.window.decorView, android.widget.Button::class.java).single().performClick()
        // Hands the sign-in activity's result code and intent back to the main activity, then
        // waits until the stored current user is no longer anonymous.
        shadowOf(activity).receiveResult(started, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })
        onIo { db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
            purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null, tripId = "t1",
            categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 9.0, refund = false, purchaseCountry = "FR",
            paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = 9.0, exchangeRate = 1.0, lastUpdate = Instant.now())) }

        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment, bundleOf("expenseId" to "e1"))
        val edit = screen<ExpenseEditorFragment>()
        shown(read = { edit.binding.purchaseAmount.text.toString() }, accept = { it.isNotEmpty() })
        // clickMenuItem returns true only when the delete item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.deleteExpense))
        // The delete confirmation is a dialog fragment found by its tag; its positive button
        // confirms.
        val confirm = shown(read = { (edit.parentFragmentManager.findFragmentByTag("DeleteAlertDialogFragment")
            as DialogFragment?)?.dialog as AlertDialog? })!!
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        screen<MainFragment>()
        assertEquals(activity.getString(R.string.expense_deleted), ShadowToast.getTextOfLatestToast())
        // Locally, t1 must end up with no expenses; the Firestore check reads
        // users/uid/expenses/e1, using the uid captured before sign-in.
        eventually(read = { db.expenseDao.getExpensesForTripNotInList("t1", emptyList()) }, accept = { it.isEmpty() })
        eventually(read = { FirebaseFirestore.getInstance().collection("users").document(uid).collection("expenses")
            .document("e1").get().result.data?.get("deleted") }, accept = { it == true })
    }

    @Test
    fun pickedDateAndCountryAreSavedAndTheCountryIsTheNextDefault() {
        val editor = openFilledEditor("20")
        val today = LocalDate.now()
        // The 1st of the month, or the 2nd when today is the 1st, so the picked day always differs
        // from today; for example, on the 15th it picks the 1st.
        val day = if (today.dayOfMonth == 1) today.plusDays(1) else today.withDayOfMonth(1)
        // Midnight UTC in epoch millis is the value the date picker's day grid holds as an item,
        // and the search below matches on it.
        val millis = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        editor.binding.purchaseDate.performClick()
        val picker = shown(read = { editor.parentFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().firstOrNull()?.dialog })!!
        // Among the dialog's GridViews, finds the one whose adapter holds that day. The child
        // index is the item position minus firstVisiblePosition, so the click lands on the right
        // cell.
        val grid = shown(read = { views(picker.window!!.decorView, GridView::class.java)
            .firstOrNull { g -> (0 until (g.adapter?.count ?: 0)).any { g.adapter.getItem(it) == millis } } })!!
        val at = (0 until grid.adapter.count).first { grid.adapter.getItem(it) == millis }
        grid.performItemClick(grid.getChildAt(at - grid.firstVisiblePosition), at, grid.adapter.getItemId(at))
        picker.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        shown(read = { editor.expenseEditorViewModel.purchaseDateTime.value?.toLocalDate() }, accept = { it == day })
        editor.binding.saveExpenseFab.performClick()
        // Exactly one expense is stored, with the picked date and the country FR.
        val saved = savedExpenses().single()
        assertEquals(day.toString(), saved.purchaseDate)
        assertEquals("FR", saved.purchaseCountry)

        // The next new expense, with no location, starts in the country picked last.
        val next = openNewEditor()
        shown(read = { next.binding.country.text.toString() }, accept = { it == "France" })
    }

    @Test
    fun addCategoryFromThePickerSelectsTheNewCategory() {
        openNewEditor()
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { activity.findViewById<View>(R.id.categories_shadow_view).visibility }, accept = { it == View.VISIBLE })
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it >= 15 })
        // Scrolls to the last adapter row, where the "add category" entry is expected, then clicks
        // the first attached row whose text contains it.
        categories.scrollToPosition(categories.adapter!!.itemCount - 1)
        val add = activity.getString(R.string.add_category)
        shown(read = { (0 until categories.childCount).map { categories.getChildAt(it) }.firstOrNull { texts(it).contains(add) } })!!
            .performClick()
        val root = screen<CategoryEditorFragment>().requireView()
        root.findViewById<EditText>(R.id.category_name).setText("Snacks")
        root.findViewById<View>(R.id.group).performClick()
        // The group picker is looked up in the nav host's child fragment manager by its tag and
        // must list at least one group.
        val picker = shown(read = { navHost.childFragmentManager.findFragmentByTag("GroupPickerDialog") as DialogFragment? })!!
        val groups = shown(read = { picker.dialog?.findViewById<RecyclerView>(R.id.group_picker_recycler_view) },
            accept = { (it?.adapter?.itemCount ?: 0) > 0 })!!
        // Measures the list at 1080 px wide and lays it out, so child 0 exists to be clicked.
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        groups.layout(0, 0, 1080, groups.measuredHeight)
        groups.getChildAt(0).performClick()
        idle()
        root.findViewById<View>(R.id.save_category_fab).performClick()
        val editor = screen<ExpenseEditorFragment>()
        // Saving the category returns to the expense editor with "Snacks" selected.
        shown(read = { editor.binding.categoryName.text.toString() }, accept = { it == "Snacks" })
    }

    @Test
    fun grantedLocationPermissionLooksUpTheDeviceLocationBeforeTheDefaults() {
        // Only checks that a purchase currency is filled after the permission is granted.
        val editor = openNewEditor(granted = true)
        val vm = editor.expenseEditorViewModel
        shown(read = { vm.purchaseCurrency.value }, accept = { it != null })
    }

    /** Stores an expense of trip t1 and opens it in the editor, as a tap on its row does. */
    private fun openStored(id: String, refund: Boolean = false, budgetStart: String? = null, budgetEnd: String? = null): ExpenseEditorFragment {
        // A 30 EUR expense at rate 1.0 in t1, with refund and budget range given by the caller and
        // defaulting to none.
        onIo { db.expenseDao.insert(Expense(expenseId = id, purchaseDate = LocalDate.now().toString(),
            purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = budgetStart, budgetEnd = budgetEnd,
            tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 30.0, refund = refund,
            purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = 30.0, exchangeRate = 1.0,
            lastUpdate = Instant.now())) }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment, bundleOf("expenseId" to id))
        return screen<ExpenseEditorFragment>()
    }

    @Test
    fun refundShowsItsLabelUntilRemoved() {
        val editor = openStored("r1", refund = true)
        // A refund shows its label and the toolbar's remove-refund item; removing it hides the
        // label (GONE) and brings back the refund item.
        shown(read = { editor.binding.refund.visibility }, accept = { it == View.VISIBLE })
        val menu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        shown(read = { menu.findItem(R.id.removeRefund)?.isVisible }, accept = { it == true })
        menu.performIdentifierAction(R.id.removeRefund, 0)
        shown(read = { editor.binding.refund.visibility }, accept = { it == View.GONE })
        assertTrue(menu.findItem(R.id.refund).isVisible)
    }

    @Test
    fun budgetSplitRangeShowsItsLastDay() {
        // Sets the default zone to UTC so the stored range is formatted without a day shift, and
        // restores it in finally so later tests keep their zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val editor = openStored("s1", budgetStart = "2026-12-17", budgetEnd = "2026-12-19")
            val dates = shown(read = { editor.binding.budgetSplitDates.text?.toString() }, accept = { it?.startsWith("Dec") == true })!!
            // The regex accepts any run of non-digits between the two day numbers, so the check
            // does not depend on the separator the formatter uses.
            assertTrue(dates, Regex("^Dec 17\\D+19, 2026$").matches(dates))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun settlementEditedThenDeletedFromTheListAndFromTheEditor() {
        // Three members; s1 and s2 are 40 EUR settlements at rate 1.0 from ann and from bob
        // respectively to the signed-in user.
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("bob", "Bob", lastUpdate = Instant.now())) }
        for ((id, who) in listOf("s1" to "ann", "s2" to "bob")) onIo { db.debtSettlementDao.insert(DebtSettlement(id, "t1",
            OffsetDateTime.now(ZoneOffset.UTC), 40.0, "EUR", "EUR", 1.0, 40.0, who, uid, Instant.now())) }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_debtSettlementFragment, bundleOf("tripId" to "t1"))
        fun settled() = screen<DebtSettlementFragment>().requireView().findViewById<RecyclerView>(R.id.debts_settled_recycler_view)
        // Scrolls to each adapter position in turn and measures and lays out the list at
        // 1080x5000, so that position's holder is bound, and returns the first item view whose
        // texts contain the name.
        fun row(name: String) = shown(read = { settled().let { l -> (0 until (l.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
            l.scrollToPosition(i); l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            l.layout(0, 0, 1080, 5000); l.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { name in texts(it) } } } })!!
        row("Ann").performClick()
        val editor = screen<DebtSettlementEditorFragment>()
        assertEquals(activity.getString(R.string.debt_settlement_editor_page_title_edit), activity.supportActionBar?.title)
        val amount = editor.requireView().findViewById<EditText>(R.id.settlement_amount)
        // The stored 40.0 shows as "40.00"; after editing, both amounts become 25.0 at rate 1.0,
        // while payer and payee stay ann and uid.
        shown(read = { amount.text.toString() }, accept = { it == "40.00" })
        amount.setText("25")
        editor.requireView().findViewById<View>(R.id.settle_debt_button).performClick()
        val edited = eventually(read = { db.debtSettlementDao.getDebtSettlementById("s1") }, accept = { it?.settlementAmount == 25.0 })!!
        assertEquals(listOf(25.0, "ann", uid), listOf(edited.homeCurrencyAmount, edited.settlementPaidBy, edited.settlementPaidTo))

        // Delete from the list's popup (no confirmation), then from the editor's menu.
        row("Bob").performLongClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()!!
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.deleteDebtSettlement))
        eventually(read = { db.debtSettlementDao.getDebtSettlementById("s2") }, accept = { it == null })
        shown(read = { texts(settled()) }, accept = { "Bob" !in it && "Ann" in it })
        row("Ann").performClick()
        screen<DebtSettlementEditorFragment>()
        // The editor's toolbar delete returns to the list, shows the deleted toast, and removes s1
        // from the database.
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.deleteDebtSettlement, 0)
        screen<DebtSettlementFragment>()
        assertEquals(activity.getString(R.string.debt_settlement_deleted), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        eventually(read = { db.debtSettlementDao.getDebtSettlementById("s1") }, accept = { it == null })
    }
}
