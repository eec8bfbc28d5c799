/*
 * Sends a browsable invitation intent through the whole start path: the manifest must route it to
 * StandInLinkActivity, that activity must start MainActivity, and MainActivity must end up showing
 * a dialog whose message is the login_to_share_trip_data string.
 */
package app.meldazo.wanderlust

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.google.firebase.dynamiclinks.ktx.StandInLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** An opened trip invitation reaches MainActivity, which asks an anonymous user to log in first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WanderlustApplication::class)
class InviteLinkTest {

    @Test
    fun openedInviteAsksAnAnonymousUserToLogIn() {
        val app = RuntimeEnvironment.getApplication()
        startApp(app)
        val invite = "https://wanderlust.example/invite?tripId=t1&accessToken=abc"
        // The invite, URL-encoded, becomes the link parameter of an outer URI; CATEGORY_BROWSABLE
        // makes the intent look like one a browser sends.
        val opened = Intent(Intent.ACTION_VIEW, Uri.parse("https://invite.wanderlust.example/?link=" + Uri.encode(invite)))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(StandInLinkActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)

        // Only create() runs on the handler; the intent it started is read from its shadow and
        // launched with setup(), so MainActivity gets exactly what was forwarded.
        val handler = Robolectric.buildActivity(StandInLinkActivity::class.java, opened).create().get()
        val launch = shadowOf(handler).nextStartedActivity
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        Robolectric.buildActivity(MainActivity::class.java, launch).setup()

        val end = System.currentTimeMillis() + 20_000
        var message: CharSequence? = null
        // Polls for up to 20 seconds: each pass drains the main looper, then takes the message
        // text of the last dialog shown so far.
        while (message != app.getString(R.string.login_to_share_trip_data) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            message = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text }.lastOrNull()
            Thread.sleep(10)
        }
        assertEquals(app.getString(R.string.login_to_share_trip_data), message?.toString())
    }
}
