/*
 * On an IO coroutine, passes the remote shared-user documents to analyseSharedUsers with true as
 * the third argument. It then uploads the photo of each user that
 * getSharedUsersWithPhotosNotInList returns for that result, and clears syncSharedUserImages.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SyncSharedUserImagesListener(
    private val repository: FirebaseRepository,
    private val userId: String
) : (QuerySnapshot?) -> Unit {
    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = repository.analyseSharedUsers(snapshot!!.documents, userId, true)
            val users = repository.sharedUserDao.getSharedUsersWithPhotosNotInList(list)

            users.forEach {
                val photo = it.photo
                // Users whose photo is null get no upload call.
                if (photo != null) {
                    repository.uploadSharedUserImage(null, photo, userId, it.userId, it.lastUpdate)
                }
            }

            repository.sharedPrefs.edit().putBoolean("syncSharedUserImages", false).apply()

            // The shared users listener is attached only once their own sync is done
            if (repository.sharedPrefs.getBoolean("syncSharedUsers", false)) return@launch

            repository.addSharedUsersListener(userId)
        }
    }
}
