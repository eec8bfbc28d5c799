package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.Group

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

import java.time.Instant

import timber.log.Timber

/** For each group document returned from Firestore,
 *  check whether or not it can be added/updated in the local database
 *  argument docs: list of Firestore group documents
 *  argument repository: the repository object
 *  argument groupIds: a list of group id strings that gets the group id of every processed
 *  group document
 */
suspend fun analyseGroups(
    docs: List<DocumentSnapshot>,
    repository: FirebaseRepository,
    groupIds: MutableList<String>,
) {
    for (doc in docs) {
        // Snapshots holding local writes the server has not yet confirmed are skipped, so only
        // server-confirmed group data reaches Room.
        if (doc.metadata.hasPendingWrites()) {
            continue
        }
        Timber.v("Analysing Firestore group")

        //get group data from document
        val fsGroup = doc.toObject(FirestoreGroup::class.java)

        //log an error if not possible to convert document to Firestore group object
        if (fsGroup == null) {
            // Skipped documents are not added to groupIds and do not advance the recorded group
            // update time.
            Timber.e("Error converting group document to Firestore group object")
            continue
        }

        //log an error if group document does not have all required fields
        if (fsGroup.groupId == null || fsGroup.groupName == null
            || fsGroup.groupIcon == null || fsGroup.groupColour == null
            || fsGroup.lastUpdate == null || fsGroup.firestoreUpdate == null
        ) {
            Timber.e("Firestore group missing required fields to update Room")
            continue
        }

        //get last update time of group document, catching any errors
        val fsGroupLastUpdate = try {
            // The raw field is cast to a Firestore Timestamp; a missing or differently typed value
            // throws here and the document is skipped.
            val lastUpdateTimestamp = doc.data?.get("lastUpdate") as Timestamp
            // Seconds and nanoseconds combine, e.g. 10 s and 500000000 ns give an instant 10.5 s
            // after the epoch.
            Instant.ofEpochSecond(
                lastUpdateTimestamp.seconds,
                lastUpdateTimestamp.nanoseconds.toLong()
            )
        } catch (e: Exception) {
            Timber.v("Could not convert group last update timestamp to instant")
            continue
        }

        //check whether this group has been deleted by the user
        if (fsGroup.deleted) {
            Timber.v("Deleting group and child expenses")
            // Pending expenses are deleted per category before the categories themselves, because
            // the category list is what locates those expenses.
            repository.groupDao.deleteGroupById(fsGroup.groupId)
            //get all child categories of the group
            val childCategories = repository.tempCategoryDao.getCategoriesForGroup(fsGroup.groupId)
            //go through each child category and delete all child expenses
            childCategories.forEach { category ->
                repository.tempExpenseDao.deleteExpensesForCategory(category.categoryId)
            }
            //delete all child categories of this group
            repository.tempCategoryDao.deleteCategoriesForGroup(fsGroup.groupId)
        } else {
            //get group for Firestore group's id
            val localGroup = repository.groupDao.getGroupById(fsGroup.groupId)
            //group updated with all data from this group document
            val fsGroupObject = Group(
                fsGroup.groupId, fsGroup.groupName, fsGroup.groupIcon, fsGroup.groupColour,
                fsGroupLastUpdate
            )
            //checks whether Room has group's data yet
            if (localGroup == null) {
                //Room has no local group, so inserting group from this group document
                Timber.v("Inserting group with Firestore data")
                // Categories are checked before expenses, following the group, category, expense
                // ownership used in the delete branch.
                repository.groupDao.insert(fsGroupObject)
                //Add any relevant pending categories and expenses after new group from Firestore in Room
                repository.checkTempCategories()
                repository.checkTempExpenses()
            } else {
                //Room already has group, but checks last update time of group document
                //to see whether Room already has the latest group info
                if (fsGroupLastUpdate >= localGroup.groupLastUpdate
                    && localGroup != fsGroupObject
                ) {
                    //Room's group data is outdated, so updating it with group from this document
                    Timber.v("Updating group with Firestore data")
                    // Reached when the document is at least as new as Room's copy and differs from
                    // it; equal timestamps still count, but an identical row is not rewritten.
                    repository.groupDao.update(fsGroupObject)
                    //include any relevant pending categories and expenses in updated group
                    repository.checkTempCategories()
                    repository.checkTempExpenses()
                } else {
                    // Older or identical documents still count as processed below and still record
                    // the update time.
                    Timber.v("Room already has the latest group data")
                }
            }
        }
        //if got this far, this group document has been processed
        //add its id to the list of group ids
        groupIds += fsGroup.groupId
        //record the Firestore update time for groups
        repository.firestoreUpdateDao.update(
            FirestoreUpdate(
                "group",
                Instant.ofEpochSecond(
                    fsGroup.firestoreUpdate.seconds, fsGroup.firestoreUpdate.nanoseconds.toLong()
                )
            )
        )
    }
}
