package app.meldazo.wanderlust

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.subscriptions.BillingRepository
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException

/**
 * The app keeps its databases and repositories in process-wide singletons. Robolectric gives every
 * test a new Application and data folder, so each test starts by forgetting the previous ones.
 */
fun resetSingletons(vararg owners: Class<*>) {
    for (owner in owners) {
        val field = owner.getDeclaredField("INSTANCE")
        field.isAccessible = true
        field.set(null, null)
    }
}

/** Runs [block] off the main thread, where Room allows blocking queries, and returns its result. */
fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().let { executor ->
    try { executor.submit(Callable { block() }).get() } finally { executor.shutdown() }
}

/** Observes [this] until it emits a value that [accept] takes, running the main looper meanwhile. */
fun <T> LiveData<T>.await(timeoutMillis: Long = 10_000, accept: (T?) -> Boolean = { it != null }): T? {
    var latest: T? = null
    var seen = false
    val observer = Observer<T> { latest = it; seen = true }
    observeForever(observer)
    try {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!(seen && accept(latest))) {
            if (System.currentTimeMillis() > end) throw TimeoutException("no accepted value, last: $latest")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return latest
    } finally {
        removeObserver(observer)
    }
}

/** Polls [read] off the main thread, running the main looper meanwhile, until [accept] takes its value. */
fun <T> eventually(timeoutMillis: Long = 20_000, read: () -> T, accept: (T) -> Boolean = { it != null }): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        val value = onIo(read)
        if (accept(value)) return value
        if (System.currentTimeMillis() > end) throw TimeoutException("no accepted value, last: $value")
        Thread.sleep(10)
    }
}

/**
 * Forgets every process-wide singleton of the app, of the Firebase stand-ins and of Material's
 * snackbars, then starts Firebase as a device's runtime would: Crashlytics collection off (so it looks up no settings
 * host) and a default uncaught-exception handler in place (a device always has one; without it
 * Crashlytics exits the process when firebase-sessions fails on a background thread).
 */
fun startApp(app: Application) {
    resetSingletons(WanderlustDatabase::class.java, RoomRepository::class.java, FirebaseRepository::class.java,
        SubscriptionsDb::class.java, SubscriptionRepository::class.java, BillingRepository::class.java,
        FirebaseFirestore::class.java, FirebaseAuth::class.java, FirebaseStorage::class.java,
        FirebaseFunctions::class.java)
    app.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit()
        .putBoolean("firebase_crashlytics_collection_enabled", false).commit()
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}"); e.printStackTrace() }
    }
    // Material's snackbar manager is process-wide: a snackbar of an earlier test, whose timeout
    // never ran, would hold back every later one.
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)
    FirebaseApp.clearInstancesForTest()
    FirebaseApp.initializeApp(app)
}
