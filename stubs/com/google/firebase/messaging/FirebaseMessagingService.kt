// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the push service is not to be
// had here): the base of the app's service, which the manifest registers for
// com.google.firebase.MESSAGING_EVENT. Nothing here pushes messages; a message delivered to the
// service goes to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
