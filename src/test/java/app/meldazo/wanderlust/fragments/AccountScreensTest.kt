/*
 * Drives the account screens through the activity that ScreenTest provides: each test starts on
 * MainFragment with an anonymous user whose uid mainShown records, then taps drawer items,
 * settings preferences, dialogs and the recovery screen, and checks the results in Room,
 * Firestore, toasts and on-screen text. Sign-in goes through the drawer's log-in item, which
 * starts StandInSignInActivity for a result; signInFromDrawer builds that activity itself, fills
 * its fields and passes its result back to the main activity. The helpers shown, eventually and
 * await poll until a condition holds, so each check waits for the asynchronous work a tap started.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.utils.IMAGE_TYPE_PROFILE_PHOTO
import com.firebase.ui.auth.StandInSignInActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.android.material.navigation.NavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Instant
import java.time.LocalDate
import javax.imageio.ImageIO

/** Sign-in from the drawer (anonymous upgrade, merge), the user profile, the settings switches, theme and account items, and recovery. */
class AccountScreensTest : ScreenTest() {
    /**
     * The uid of the anonymous user present before any sign-in; later uids are compared with it to
     * tell an upgrade, which keeps it, from a merge or a new user, which change it.
     */
    private lateinit var anonymousUid: String

    /**
     * Runs before each test, so every test begins on the main screen with the anonymous uid
     * recorded.
     */
    @Before
    fun mainShown() {
        screen<MainFragment>()
        anonymousUid = currentUserId()
    }

    /**
     * Depth-first search returning views of the given type in child order; a matching ViewGroup is
     * returned without searching inside it.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Taps the drawer's "Log in", fills the sign-in screen it opens and hands its result back. */
    private fun signInFromDrawer(name: String, email: String) {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // The log-in item shows only while the user is anonymous, so this also waits for the
        // drawer to know the current user.
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { it })
        assertTrue(menu.performIdentifierAction(R.id.logIn, 0))
        // The item must have started an activity for result; its intent is used both to build the
        // sign-in screen and to address the result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StandInSignInActivity::class.java.name, started.intent.component!!.className)
        val signIn = Robolectric.buildActivity(StandInSignInActivity::class.java, started.intent).setup().get()
        // The first two EditTexts in layout order are taken as the name field, then the e-mail
        // field.
        val (nameField, emailField) = views(signIn.window.decorView, EditText::class.java)
        nameField.setText(name)
        emailField.setText(email)
        // single() fails unless the sign-in screen holds exactly one Button.
        views(signIn.window.decorView, Button::class.java).single().performClick()
        assertTrue(signIn.isFinishing)
        // Hands the sign-in screen's result code and data to the main activity as if returning
        // from it, which runs its result handling.
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
    }

    /** Signs in from the drawer as Ann and returns her uid once the app has stored her. */
    private fun signedIn(): String {
        signInFromDrawer("Ann Lee", "ann@example.com")
        // Waits for a stored user that is no longer anonymous; the anonymous row present before
        // sign-in would otherwise be returned.
        return eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })!!.currentUserId
    }

    /** Opens Settings and returns its item [key] once it shows. */
    private fun settingsItem(key: Int): Preference {
        navController.navigate(R.id.settingsFragment)
        // The preference is looked up by its key string, so a renamed key string makes the lookup
        // fail on the null check.
        val item = screen<SettingsFragment>().findPreference<Preference>(activity.getString(key))!!
        // Some items appear only in some account states, so the test waits until the item is
        // visible before handing it out.
        shown(read = { item.isVisible }, accept = { it })
        return item
    }

    /**
     * Waits for the most recent dialog to exist and be showing, and casts it to AlertDialog.
     */
    private fun latestDialog(): AlertDialog = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it.isShowing })!!

    /**
     * Every trip built here has the id t1, so tests find it by that id.
     */
    private fun trip(owner: String) = Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.of(2030, 3, 1),
        homeCurrency = "EUR", owner = owner, lastUpdate = Instant.now())

    private fun userDoc(uid: String) = FirebaseFirestore.getInstance().collection("users").document(uid)

    @Test
    fun logInFromTheDrawerUpgradesTheAnonymousUser() {
        signInFromDrawer("Ann Lee", "ann@example.com")
        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })!!
        // The uid is unchanged: the anonymous account was upgraded, not replaced.
        assertEquals(anonymousUid, user.currentUserId)
        assertEquals("Ann Lee", user.displayName)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Once signed in, the log-in item hides.
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { !it })
    }

    @Test
    fun hideGroupsSwitchFlattensTheCategoryPicker() {
        activity.showCategories()
        val picker = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)
        // 15 categories and the "add" row, plus one header per group unless groups are hidden.
        val grouped = shown(read = { picker.adapter?.itemCount ?: 0 }, accept = { it > 16 })
        // Back closes the category picker; idle lets the navigation finish before Settings opens.
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()

        navController.navigate(R.id.settingsFragment)
        val settings = screen<SettingsFragment>()
        val hideGroups = settings.findPreference<SwitchPreference>(activity.getString(R.string.setting_hide_groups_key))!!
        assertFalse(hideGroups.isChecked)
        // Clicking the switch turns it on and stores the choice that the picker reads afterwards.
        hideGroups.performClick()
        assertTrue(hideGroups.isChecked)
        navController.navigateUp()
        screen<MainFragment>()

        activity.showCategories()
        // Exactly 16 rows means no group headers remain.
        shown(read = { picker.adapter?.itemCount ?: 0 }, accept = { it == 16 })
        assertTrue(grouped > 16)
    }

    @Test
    fun themePreferenceSetsTheNightMode() {
        navController.navigate(R.id.settingsFragment)
        val settings = screen<SettingsFragment>()
        val theme = settings.findPreference<ListPreference>(activity.getString(R.string.preferenceLightDarkThemeKey))!!
        theme.performClick()
        // The preference library shows the list in a DialogFragment added under this fixed tag;
        // its dialog is the AlertDialog holding the choices.
        val dialog = shown(read = { (settings.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment?)?.dialog as AlertDialog? })!!
        // The position of the dark entry in the list, found by its stored value.
        val dark = theme.findIndexOfValue(activity.getString(R.string.preferenceDarkTheme))
        // Clicks the row at that position, which relies on the dialog having laid out that row as
        // a child.
        dialog.listView.performItemClick(dialog.listView.getChildAt(dark), dark, dark.toLong())
        idle()
        // Choosing dark must switch the app-wide default night mode to MODE_NIGHT_YES.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(activity.getString(R.string.preferenceDarkTheme), theme.value)
    }

    @Test
    fun recoveryFindsADeletedTripAndRestoresIt() {
        signInFromDrawer("Ann Lee", "ann@example.com")
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })
        // Deleted trips are written under the anonymous uid, which after the upgrade is still the
        // signed-in user's uid; deleted true is what makes them recoverable.
        FirebaseFirestore.getInstance().collection("users").document(anonymousUid).collection("trips").document("lost-trip")
            .set(mapOf("tripId" to "lost-trip", "tripName" to "Lisbon", "tripStart" to "2026-05-01", "tripEnd" to "2026-05-08",
                "homeCurrency" to "EUR", "owner" to anonymousUid, "lastUpdate" to Timestamp.now(), "deleted" to true,
                "firestoreUpdate" to Timestamp.now()))
        // A second deleted trip, so that the results are a list of rows.
        FirebaseFirestore.getInstance().collection("users").document(anonymousUid).collection("trips").document("lost-trip-2")
            .set(mapOf("tripId" to "lost-trip-2", "tripName" to "Porto", "tripStart" to "2026-06-01", "tripEnd" to "2026-06-08",
                "homeCurrency" to "EUR", "owner" to anonymousUid, "lastUpdate" to Timestamp.now(), "deleted" to true,
                "firestoreUpdate" to Timestamp.now()))
        // Lets the Firestore writes settle before the recovery screen searches.
        idle()

        navController.navigate(R.id.recoveryFragment)
        val root = screen<RecoveryFragment>().requireView()
        val types = activity.resources.getStringArray(R.array.recovery_data_types)
        // The spinner position is found by matching the trip label in the data-type array, so it
        // follows the array's order.
        root.findViewById<Spinner>(R.id.recovery_data_type_spinner).setSelection(types.indexOf(activity.getString(R.string.recovery_data_type_trip)))
        root.findViewById<View>(R.id.search_button).performClick()
        val results = root.findViewById<RecyclerView>(R.id.recovery_trip_search_results)
        // Both deleted trips must be found, and both rows must fit on screen.
        shown(read = { results.adapter?.itemCount ?: 0 }, accept = { it == 2 })
        assertRowsFitOnScreen(results, 2)
        // Picks the row whose texts mention Lisbon out of the two results.
        val row = rows(results).single { texts(it).any { t -> t.contains("Lisbon") } }
        assertTrue(texts(row).toString(), texts(row).any { it.contains("Lisbon") })

        row.performClick()
        val confirm = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it.isShowing })!!
        // Confirming the dialog restores the chosen trip.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits on the live trip list until lost-trip is present, then picks that trip out.
        val trip = db.tripDao.getAllTrips().await { l -> l?.any { it.tripId == "lost-trip" } == true }!!.single { it.tripId == "lost-trip" }
        assertEquals("Lisbon", trip.tripName)
        assertEquals("EUR", trip.homeCurrency)
    }

    @Test
    fun signInToAnExistingAccountMovesTheAnonymousDataCancelAndErrorDoNot() {
        // A trip owned by the anonymous uid, which must follow the user if a merge takes place.
        onIo { db.tripDao.insert(trip(anonymousUid)) }
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val error = activity.getString(R.string.login_error)
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { it })
        // Leaving the sign-in screen shows nothing; a FirebaseUI error shows the error snackbar.
        assertTrue(menu.performIdentifierAction(R.id.logIn, 0))
        // A cancel with no data is how leaving the sign-in screen arrives; no error text may
        // appear.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertFalse(error in texts(activity.window.decorView))
        assertTrue(menu.performIdentifierAction(R.id.logIn, 0))
        // A cancel whose data carries EXTRA_RESPONSE and an error code counts as a sign-in error
        // and must show the error text.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED,
            Intent().putExtra(StandInSignInActivity.EXTRA_RESPONSE, true).putExtra(StandInSignInActivity.EXTRA_ERROR_CODE, 1))
        shown(read = { texts(activity.window.decorView) }, accept = { error in it })
        // After both failed attempts the user is still the same anonymous one.
        assertEquals(anonymousUid, currentUserId())
        // The short snackbar goes after its time, so the next one can show.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))

        // Bob signed up on another device; here the app is anonymous, so his address gives the merge conflict.
        val auth = FirebaseAuth.getInstance()
        // Creates the second account, then goes back to an anonymous user, so this device is
        // anonymous while that address already has an account.
        val bob = auth.signInWithEmail("bob@example.com", "Bob").uid
        auth.signInAnonymously()
        // Signing in with an address that already has an account takes the merge path.
        signInFromDrawer("Bob", "bob@example.com")
        // The merge ends with the success message shown on screen.
        shown(read = { texts(activity.window.decorView) }, accept = { activity.getString(R.string.login_success) in it })
        // Unlike the upgrade, the stored user becomes the existing account's uid.
        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.currentUserId == bob })!!
        assertFalse(user.isAnonymous)
        // The anonymous user's trip t1 is moved over to the existing account.
        eventually(read = { db.tripDao.getTrip("t1")?.owner }, accept = { it == bob })
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { !it })
    }

    @Test
    fun profileShowsTheSubscriptionStateRestoreAndManage() {
        // Tapping the drawer header opens the user profile.
        activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        val root = screen<UserProfileFragment>().requireView()
        fun visible(id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
        // The toolbar menu holds the restore-subscription item.
        val restore = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        // Before sign-in the profile shows the name "Me" and the no-subscription message.
        shown(read = { texts(root) }, accept = { it.containsAll(listOf("Me", activity.getString(R.string.no_subscription_message))) })
        // Waits for the status check to finish, with its progress hidden and the restore item
        // offered.
        shown(read = { !visible(R.id.subscription_status_progress) && restore.findItem(R.id.restoreSubscription)?.isVisible == true }, accept = { it })
        assertTrue(visible(R.id.get_premium_button) && !visible(R.id.manage_subscription_button) && !visible(R.id.subscription_details))

        // Restore asks the subscription server, which answers unpaid: the lapsed local row goes.
        val dao = SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao()
        // A lapsed row with a purchase token and no active entitlement.
        onIo { dao.updateSubscriptions(listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", purchaseToken = "old", isEntitlementActive = false))) }
        shadowOf(activity).clickMenuItem(R.id.restoreSubscription)
        // Restore asks the subscription server; the answer of unpaid must remove the lapsed row
        // from the local table.
        eventually(read = { dao.getAllImmutable() }, accept = { it.isEmpty() })
        shown(read = { visible(R.id.no_subscription_message) && !visible(R.id.subscription_status_progress) }, accept = { it })

        val renews = LocalDate.now().plusDays(30)
        onIo { dao.updateSubscriptions(listOf(SubscriptionStatus(sku = "wanderlust_premium_1_year", isEntitlementActive = true, willRenew = true,
            activeUntilMillisec = renews.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + 3_600_000))) }
        // An active yearly row is enough for the profile to show the yearly frequency text.
        val shownTexts = shown(read = { texts(root) }, accept = { activity.getString(R.string.payment_frequency_1_year) in it })
        // A subscription that renews shows a line starting "Renews on ".
        assertTrue(shownTexts.toString(), shownTexts.any { it.startsWith("Renews on ") })
        assertTrue(visible(R.id.manage_subscription_button) && !visible(R.id.get_premium_button) && !visible(R.id.no_subscription_message))
        // With an active subscription the restore item is hidden again.
        shown(read = { restore.findItem(R.id.restoreSubscription)?.isVisible }, accept = { it == false })
        root.findViewById<View>(R.id.manage_subscription_button).performClick()
        // The manage button must have started a view intent for the store's subscription page of
        // this package.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString, page.dataString!!.startsWith("https://play.google.com/store/account/subscriptions?")
            && page.dataString!!.endsWith("package=app.meldazo.wanderlust"))
    }

    @Test
    fun profileRenamesAndChangesAndDeletesThePhoto() {
        val uid = signedIn()
        activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        val profile = screen<UserProfileFragment>()
        val root = profile.requireView()
        val name = root.findViewById<TextView>(R.id.name)
        // The name typed at sign-in shows on the profile.
        shown(read = { name.text.toString() }, accept = { it == "Ann Lee" })
        // Taps the name, waits for the rename dialog under its tag, types the new name and
        // confirms it.
        fun rename(to: String) {
            name.performClick()
            val dialog = shown(read = { (profile.parentFragmentManager.findFragmentByTag("ChangeUserNameDialogFragment") as DialogFragment?)?.dialog as AlertDialog? },
                accept = { it?.isShowing == true })!!
            dialog.findViewById<EditText>(R.id.shared_user_name)!!.setText(to)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A blank name is refused with a toast and the shown name stays as it was.
        rename("  ")
        assertEquals(activity.getString(R.string.user_name_blank_error), ShadowToast.getTextOfLatestToast())
        assertEquals("Ann Lee", name.text.toString())
        rename("Ann")
        shown(read = { name.text.toString() }, accept = { it == "Ann" })
        // A valid name reaches the user document in Firestore.
        eventually(read = { userDoc(uid).get().result.data?.get("displayName") }, accept = { it == "Ann" })
        // The same name is written to the user's shared-user row in Room.
        eventually(read = { db.sharedUserDao.getSharedUserById(uid)?.name }, accept = { it == "Ann" })

        // No photo yet: the photo opens the gallery, and the picked image becomes the profile photo.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "gallery"; this.name = "Gallery" } })
        // A resolver registered for the image GET_CONTENT intent lets the gallery intent resolve;
        // with no photo set, the tap starts it for result.
        root.findViewById<View>(R.id.profile_photo).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The picked image is a 40 by 40 PNG written to the cache dir.
        val png = File(activity.cacheDir, "me.png").apply { ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", this) }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The profile photo is stored as a URI; its path names the copy the app made.
        val photo = File(Uri.parse(eventually(read = { db.livePreferenceDao.getCurrentUserImmutable()?.profilePhoto })).path!!)
        // The picked image must be copied into filesDir/images.
        assertEquals(File(activity.filesDir, "images"), photo.parentFile)
        assertTrue(photo.exists())
        // Sent to Storage, or queued (the profile photo type) until it can be.
        eventually(read = { db.imageToUploadDao.getImagesToUpload().any { it?.imageType == IMAGE_TYPE_PROFILE_PHOTO } ||
            userDoc(uid).get().result.data?.get("profilePhoto") == photo.name }, accept = { it })

        // With a photo, the photo opens a popup whose Delete removes it.
        FirebaseRepository.getInstance(activity.application).currentUser.await { it?.profilePhoto != null }
        root.findViewById<View>(R.id.profile_photo).performClick()
        val popup = shown(read = { ShadowPopupMenu.getLatestPopupMenu() })!!
        // Calls the popup's click listener directly with the deletePhoto item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.deletePhoto))
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.profilePhoto == null })
        // Deleting the photo removes its local file.
        assertFalse(photo.exists())
        // The user document keeps the profilePhoto key, now set to null.
        eventually(read = { userDoc(uid).get().result.data!! }, accept = { it.containsKey("profilePhoto") && it["profilePhoto"] == null })
    }

    @Test
    fun syncNowRunsAFullSyncAtMostOnceADay() {
        val uid = signedIn()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // The sync that follows sign-in is done; say it was over a day ago, and a trip was made since.
        eventually(read = { prefs.contains("syncTrips") && !prefs.getBoolean("syncTrips", true) }, accept = { it })
        // Marks the last sync as 25 hours ago, 25 × 3 600 000 ms, beyond the one-day limit.
        prefs.edit().putLong("lastSync", System.currentTimeMillis() - 25 * 3_600_000L).commit()
        // A trip that exists only in Room, made after that sync.
        onIo { db.tripDao.insert(trip(uid)) }

        val syncNow = settingsItem(R.string.setting_force_sync_key)
        syncNow.performClick()
        // Tapping Sync now shows the manual sync toast.
        assertEquals(activity.getString(R.string.manual_sync_message), ShadowToast.getTextOfLatestToast())
        // The full sync pushes the local trip to Firestore.
        eventually(read = { userDoc(uid).collection("trips").document("t1").get().result.data?.get("tripName") }, accept = { it == "Alps" })
        // The sync resets lastSync to within the last minute.
        assertTrue(prefs.getLong("lastSync", 0) > System.currentTimeMillis() - 60_000)

        syncNow.performClick()
        val settings = screen<SettingsFragment>()
        // A second tap within the day shows a dialog, under the tag "dialog", instead of syncing.
        val limit = shown(read = { (settings.parentFragmentManager.findFragmentByTag("dialog") as DialogFragment?)?.dialog as AlertDialog? })!!
        assertEquals(activity.getString(R.string.max_syncs_reached_message), limit.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun logOutWipesTheDataAndRestoresTheDefaults() {
        signedIn()
        // The payment method ids present after sign-in, used as the defaults logout must bring
        // back.
        val defaults = db.paymentDao.getAllPaymentMethods().await()!!.map { it.paymentId }
        // A trip, a current trip and an extra payment method that logout must wipe.
        onIo {
            db.tripDao.insert(trip(anonymousUid))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            db.paymentDao.insert(Payment(paymentId = "visa", paymentName = "Visa", lastUpdate = Instant.now()))
        }
        settingsItem(R.string.setting_logout_key).performClick()
        // Confirms the logout dialog.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { ShadowToast.getTextOfLatestToast() }, accept = { it == activity.getString(R.string.logging_out_message) })
        screen<MainFragment>()

        // Logout leaves a new anonymous user whose uid differs from the first one.
        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it != null && it.currentUserId != anonymousUid })!!
        assertTrue(user.isAnonymous)
        assertEquals(null, onIo { db.tripDao.getTrip("t1") })
        // The payment methods return to exactly the captured defaults, so the added one is gone.
        db.paymentDao.getAllPaymentMethods().await { l -> l?.map { it.paymentId } == defaults }
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Back to anonymous, the log-in item shows again.
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { it })
    }

    @Test
    fun deleteAccountRemovesTheAccountAndTheLocalData() {
        signedIn()
        onIo { db.tripDao.insert(trip(anonymousUid)) }
        settingsItem(R.string.setting_delete_account_key).performClick()
        // Confirms the delete-account dialog.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { ShadowToast.getTextOfLatestToast() }, accept = { it == activity.getString(R.string.account_deleted_message) })
        screen<MainFragment>()

        // The account no longer exists in FirebaseAuth for that address.
        assertEquals(null, FirebaseAuth.getInstance().uidForEmail("ann@example.com"))
        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it != null && it.currentUserId != anonymousUid })!!
        assertTrue(user.isAnonymous)
        // The local trip is wiped as well.
        assertEquals(null, onIo { db.tripDao.getTrip("t1") })
    }

    @Test
    fun recoveryFindsADeletedExpenseAndPaymentMethodAndRestoresThem() {
        val uid = signedIn()
        onIo { db.tripDao.insert(trip(uid)) }
        // A deleted expense of trip t1, written straight into Firestore for the recovery search.
        userDoc(uid).collection("expenses").document("lost-expense").set(mapOf("expenseId" to "lost-expense",
            "purchaseDate" to "2030-03-02", "purchaseDateTime" to "2030-03-02T12:00:00Z", "tripId" to "t1", "categoryId" to "cat-8",
            "purchaseDescription" to "Museum", "purchaseCurrency" to "EUR", "purchaseAmount" to 14.0, "purchaseCountry" to "PT",
            "paymentMethod" to "pay-1", "homeCurrency" to "EUR", "expenseTotal" to 14.0, "exchangeRate" to 1.0,
            "lastUpdate" to Timestamp.now(), "deleted" to true, "listenerIgnore" to false, "firestoreUpdate" to Timestamp.now()))
        // A deleted payment method, also written straight into Firestore.
        userDoc(uid).collection("paymentMethods").document("lost-card").set(mapOf("paymentId" to "lost-card",
            "paymentName" to "Old Visa", "conversionFeeRate" to 2.5, "lastUpdate" to Timestamp.now(), "deleted" to true,
            "firestoreUpdate" to Timestamp.now()))
        idle()

        navController.navigate(R.id.recoveryFragment)
        val root = screen<RecoveryFragment>().requireView()
        val types = activity.resources.getStringArray(R.array.recovery_data_types)
        // Picks the data type, searches, expects exactly one row showing the given text, taps it
        // and confirms the restore.
        fun searchAndRestore(type: Int, list: Int, shows: String) {
            root.findViewById<Spinner>(R.id.recovery_data_type_spinner).setSelection(types.indexOf(activity.getString(type)))
            root.findViewById<View>(R.id.search_button).performClick()
            val results = root.findViewById<RecyclerView>(list)
            shown(read = { results.adapter?.itemCount ?: 0 }, accept = { it == 1 })
            val row = rows(results).single()
            assertTrue(texts(row).toString(), shows in texts(row))
            row.performClick()
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        searchAndRestore(R.string.recovery_data_type_expense, R.id.recovery_expense_search_results, "Museum")
        // An empty exclusion list returns every expense of t1, which must be the restored one
        // alone.
        val expense = eventually(read = { db.expenseDao.getExpensesForTripNotInList("t1", emptyList()) }, accept = { it.isNotEmpty() }).single()
        assertEquals(listOf("lost-expense", "Museum", 14.0), listOf(expense.expenseId, expense.purchaseDescription, expense.expenseTotal))
        shown(read = { ShadowToast.getTextOfLatestToast() }, accept = { it == activity.getString(R.string.expense_restored) })

        searchAndRestore(R.string.recovery_data_type_payment_method, R.id.recovery_payment_method_search_results, "Old Visa")
        val card = db.paymentDao.getAllPaymentMethods().await { l -> l?.any { it.paymentId == "lost-card" } == true }!!.single { it.paymentId == "lost-card" }
        assertEquals("Old Visa", card.paymentName)
        // The fee rate must come back exactly, so the delta is 0.0.
        assertEquals(2.5, card.conversionFeeRate!!, 0.0)
        shown(read = { ShadowToast.getTextOfLatestToast() }, accept = { it == activity.getString(R.string.payment_method_restored) })
    }

    @Test
    fun recoveryListsADeletedSettlementWithItsDateAndPayerAndRestoresIt() {
        onIo {
            // A trip with two shared users, the anonymous user and "bob", so the settlement row
            // can name the payer and the payee.
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.of(2026, 5, 1),
                tripEnd = null, homeCurrency = "EUR", tripBudget = 1000, owner = anonymousUid, lastUpdate = Instant.now()))
            for ((id, name) in listOf(anonymousUid to "Ann Lee", "bob" to "Bob")) {
                db.sharedUserDao.insert(SharedUser(id, name, lastUpdate = Instant.now()))
                db.sharedTripDetailsDao.insert(SharedTripDetails("t1", id, lastUpdate = Instant.now()))
            }
        }
        signInFromDrawer("Ann Lee", "ann@example.com")
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })
        // The deleted settlement is written under the anonymous uid, paid by that user to "bob".
        FirebaseFirestore.getInstance().collection("users").document(anonymousUid).collection("debtSettlements").document("d1")
            .set(mapOf("debtSettlementId" to "d1", "tripId" to "t1", "settlementDate" to "2026-05-03T12:00Z", "settlementAmount" to 20.0,
                "settlementCurrency" to "EUR", "homeCurrency" to "EUR", "exchangeRate" to 1.0, "homeCurrencyAmount" to 20.0,
                "settlementPaidBy" to anonymousUid, "settlementPaidTo" to "bob", "lastUpdate" to Timestamp.now(), "deleted" to true,
                "listenerIgnore" to false, "firestoreUpdate" to Timestamp.now()))
        idle()

        navController.navigate(R.id.recoveryFragment)
        val root = screen<RecoveryFragment>().requireView()
        val types = activity.resources.getStringArray(R.array.recovery_data_types)
        root.findViewById<Spinner>(R.id.recovery_data_type_spinner).setSelection(types.indexOf(activity.getString(R.string.recovery_data_type_debt_settlement)))
        root.findViewById<View>(R.id.search_button).performClick()
        val results = root.findViewById<RecyclerView>(R.id.recovery_debt_settlement_search_results)
        shown(read = { results.adapter?.itemCount ?: 0 }, accept = { it == 1 })
        val row = rows(results).single()
        // The row shows the payee's name, the formatted date, "You paid" because the payer is the
        // current user, and the amount in euros.
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf("Bob", "May 3, 2026", "You paid", "€20.00")))

        row.performClick()
        val confirm = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it.isShowing })!!
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming restores the settlement into Room under its original id.
        val restored = eventually(read = { db.debtSettlementDao.getDebtSettlementById("d1") })!!
        assertEquals(20.0, restored.settlementAmount, 0.0)
        // Payer and payee come back as they were written.
        assertEquals(anonymousUid to "bob", restored.settlementPaidBy to restored.settlementPaidTo)
    }
}
