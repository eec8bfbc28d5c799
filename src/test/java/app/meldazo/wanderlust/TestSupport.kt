package app.meldazo.wanderlust

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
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
