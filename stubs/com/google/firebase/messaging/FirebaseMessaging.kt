// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the push service is not to be had
// here): the registration token is made on this device, a random id kept in the app's private
// preferences until the app's data is cleared; topic subscriptions are kept there too. Every call
// completes at once; no message is ever pushed to the device.
package com.google.firebase.messaging

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.security.SecureRandom

class FirebaseMessaging private constructor() {

    private val prefs: SharedPreferences
        get() = FirebaseApp.getInstance().applicationContext
            .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)

    /** This device's registration token, made on first use. */
    val token: Task<String>
        get() = synchronized(this) {
            val token = prefs.getString("token", null) ?: ByteArray(24).also { SecureRandom().nextBytes(it) }
                .joinToString("") { "%02x".format(it) }
                .also { prefs.edit().putString("token", it).commit() }
            Tasks.forResult(token)
        }

    fun subscribeToTopic(topic: String): Task<Void> = changeTopics { it + topic }

    fun unsubscribeFromTopic(topic: String): Task<Void> = changeTopics { it - topic }

    private fun changeTopics(change: (Set<String>) -> Set<String>): Task<Void> = synchronized(this) {
        prefs.edit().putStringSet("topics", change(prefs.getStringSet("topics", emptySet())!!)).commit()
        Tasks.forResult(null)
    }

    companion object {
        private val INSTANCE = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = INSTANCE
    }
}
