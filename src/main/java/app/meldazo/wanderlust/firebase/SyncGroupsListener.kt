/*
 * Handles a Firestore group snapshot on an IO coroutine: analyseGroups turns the documents into a
 * list, local groups outside that list are written back, and only then is the syncGroups flag
 * cleared and the regular groups listener attached.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SyncGroupsListener(
    private val repository: FirebaseRepository,
    private val userId: String
) : (QuerySnapshot?) -> Unit {
    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = repository.analyseGroups(snapshot!!.documents)
            // Push local groups that are missing from the remote snapshot
            val newGroups = repository.groupDao.getGroupsNotInList(list)
            newGroups.forEach {
                repository.writeGroupToFirestore(it)
            }

            repository.sharedPrefs.edit().putBoolean("syncGroups", false).apply()

            repository.addGroupsListener(userId)
        }
    }
}
