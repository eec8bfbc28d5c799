package app.meldazo.wanderlust

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Base of the screen tests: starts the app as a device does (the manifest's Application, then
 * MainActivity from the launcher intent) before each test, stops it after, and reads its screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WanderlustApplication::class)
abstract class ScreenTest {
    protected lateinit var controller: ActivityController<MainActivity>
    protected lateinit var activity: MainActivity

    protected val db: WanderlustDatabase get() = WanderlustDatabase.getInstance(activity)
    protected val navHost: NavHostFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    protected val navController: NavController get() = navHost.navController

    @Before
    fun startMainActivity() {
        val app = RuntimeEnvironment.getApplication()
        startApp(app)
        val loads = mutableListOf<Boolean>()
        SubscriptionRepository.getInstance(app).loading.observeForever { loads += it }
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        activity = controller.get()
        // The start asks the subscription server stand-in, whose answer (none) replaces the stored
        // subscriptions: a test that gives premium does so after that answer.
        shown(read = { loads.lastIndexOf(true) in 0 until loads.lastIndex && !loads.last() }, accept = { it })
    }

    @After
    fun stopMainActivity() {
        controller.pause().stop().destroy()
    }

    /** Runs the main looper until it has nothing left to do now. */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [read], on the main thread, gives a value that [accept] takes. */
    protected fun <T> shown(read: () -> T, accept: (T) -> Boolean = { it != null }): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            val value = read()
            if (accept(value)) return value
            assertTrue("not shown: $value", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** Waits until the nav host's current screen is a [type] with its view made, and returns it. */
    protected fun <F : Fragment> screen(type: Class<F>): F = type.cast(shown(read = {
        navHost.childFragmentManager.primaryNavigationFragment?.takeIf { type.isInstance(it) && it.view != null }
    }))!!

    protected inline fun <reified F : Fragment> screen(): F = screen(F::class.java)

    /** The signed-in (at first anonymous) user's id, once the app has stored it. */
    protected fun currentUserId(): String =
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() })!!.currentUserId

    /** The non-blank texts of the visible text views under [view]. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays [list] out tall enough for its rows and returns the rows it holds. */
    protected fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Fails unless the first [n] rows of [list] are laid out and fit on the screen together. */
    protected fun assertRowsFitOnScreen(list: RecyclerView, n: Int) {
        idle()
        val heights = (0 until minOf(n, list.childCount)).map { list.getChildAt(it).height }
        assertTrue("row heights $heights, screen ${list.rootView.height}", heights.size == n && heights.sum() <= list.rootView.height)
    }
}
