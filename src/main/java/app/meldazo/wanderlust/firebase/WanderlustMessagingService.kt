package app.meldazo.wanderlust.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Firebase Cloud Messaging messages: one on the syncData topic syncs Room and Firestore; one whose
 * data names a deleted account ("deletedUserId") signs that user out.
 */
class WanderlustMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        val repository = FirebaseRepository.getInstance(application)
        if (message.from == "/topics/syncData") {
            CoroutineScope(Dispatchers.IO).launch { repository.syncRoomAndFirestore() }
        }
        message.data["deletedUserId"]?.let { repository.receivedAccountDeletedCloudMessage(it) }
    }
}
