package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the shared users of a snapshot with the local ones, uploads the local-only ones
 * and starts listening for changes once the image sync is done as well.
 */
internal class SyncSharedUsersListener(
    private val repository: FirebaseRepository,
    private val userId: String,
    private val hasPremium: Boolean
) : (QuerySnapshot?) -> Unit {

    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            // snapshot is taken as non-null; a null snapshot throws inside the coroutine instead
            // of being skipped.
            val mergedSharedUsers = repository.analyseSharedUsers(
                snapshot!!.documents,
                userId,
                hasPremium
            )
            // Only local shared users missing from the merged list are written to Firestore.
            val missingSharedUsers =
                repository.sharedUserDao.getSharedUsersNotInList(mergedSharedUsers)
            missingSharedUsers.forEach {
                repository.writeSharedUserToFirestore(it)
            }
            repository.sharedPrefs.edit().putBoolean(
                "syncSharedUsers", false
            ).apply()

            // Listening starts only if the shared user image sync flag is clear; a flag never set
            // counts as clear.
            if (!repository.sharedPrefs.getBoolean("syncSharedUserImages", false))
                repository.addSharedUsersListener(userId)
        }
    }

}
