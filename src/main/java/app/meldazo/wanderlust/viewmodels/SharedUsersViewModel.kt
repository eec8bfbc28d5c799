/*
 * Backs a screen of shared users: it shows the locally stored shared users, adds a merged flag to
 * each, and runs create, delete, merge and unmerge on IO coroutines. Reads come from the database
 * DAOs as LiveData. Writes go to the local database and also through the Firebase repository. Each
 * action reports its result by posting to one of the public MutableLiveData flags, which the UI
 * observes. A mediator links sharedUsers to sharedUsersWithMergeStatus, so merge flags are worked
 * out again each time the list changes.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.SharedUserWithMergeStatus
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SharedUsersViewModel(application: Application) : AndroidViewModel(application) {

    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    /**
     * The application context is used only to resolve string resources for the id format and the
     * local id prefix.
     */
    private val context = getApplication<Application>().applicationContext
    private val sharedUserDao = wanderlustDatabase.sharedUserDao
    private val sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao

    private val currentUser = firebaseRepository.currentUser

    /**
     * The query is re-run whenever the signed-in user changes. With no user, every shared user is
     * listed; with a user, that user's own entry is left out.
     */
    val sharedUsers = currentUser.switchMap { user ->
        if (user == null) {
            sharedUserDao.getSharedUsersLive()
        } else {
            sharedUserDao.getSharedUsersExclCurrent(user.currentUserId)
        }
    }

    /**
     * This is set to null, not an empty list, when there are no shared users.
     */
    val sharedUsersWithMergeStatus = MediatorLiveData<List<SharedUserWithMergeStatus>?>()

    val userHasTrips = MutableLiveData<Boolean>()
    /**
     * This carries the id of the user who has no trips, so the UI can say which of the two blocked
     * the merge.
     */
    val userHasNoTrips = MutableLiveData<String>()

    val mergeSuccess = MutableLiveData<Boolean>()
    val mergeError = MutableLiveData<Boolean>()

    val unmergeSuccess = MutableLiveData<Boolean>()
    val unmergeError = MutableLiveData<Boolean>()

    val userDeleted= MutableLiveData<Boolean>()

    /**
     * This holds the current merge-status computation, so a newer list can cancel an older one.
     */
    private var mergeStatusJob: Job? = null

    init {
        sharedUsersWithMergeStatus.addSource(sharedUsers){users ->
            mergeStatusJob?.cancel()
            if (users.isNullOrEmpty()){
                sharedUsersWithMergeStatus.value = null
            } else{
                setSharedUsersWithMergeStatus(users)
            }
        }
    }

    /**
     * Merge status needs one DAO query per user, so it runs on IO and is delivered on the main thread.
     * Each new emission of sharedUsers starts its own coroutine and cancels the previous one.
     */
    private fun setSharedUsersWithMergeStatus(users: List<SharedUser>){
        mergeStatusJob = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                val sharedUsersWithMergeStatus = mutableListOf<SharedUserWithMergeStatus>()
                for (user in users){
                    // A user counts as merged when the query returns at least one row; a null or
                    // empty result means not merged.
                    val isMerged = !sharedUserDao.getOtherUsersMergedWithUserExcludingThisUser(user.userId, user.userId).isNullOrEmpty()
                    sharedUsersWithMergeStatus.add(SharedUserWithMergeStatus(user.userId, user.name, user.photo, isMerged))
                }
                sharedUsersWithMergeStatus
            }
            // viewModelScope runs on the main dispatcher, so the plain value setter is valid here
            // after the IO block returns.
            this@SharedUsersViewModel.sharedUsersWithMergeStatus.value = result
        }
    }

    fun createSharedUser(name: String) {
        Timber.v("Creating shared user")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The new id is built from a resource format string plus a random UUID.
                val newUserId =
                    context.getString(R.string.local_shared_user_ID, UUID.randomUUID().toString())
                val newSharedUser = SharedUser(newUserId, name, lastUpdate = Instant.now())
                sharedUserDao.insert(newSharedUser)
                firebaseRepository.writeSharedUserToFirestore(newSharedUser)
            }
        }
    }

    fun deleteSharedUser(userId: String){
        Timber.v("Checking user doesn't have shared trips and deleting them")
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // The check looks at the user's own trips and at the trips of every user merged
                // into it. All checks finish before anything is deleted.
                var userHasTrips = false
                val usersMerged = sharedUserDao.getOtherUsersMergedWithUser(userId)
                if (sharedTripDetailsDao.doesUserHaveAnyTrips(userId)){
                    userHasTrips = true
                }
                // Example: A has B merged into it, and only B has a trip. Nothing is deleted, and
                // userHasTrips gets true.
                for (user in usersMerged.orEmpty()){
                    if (sharedTripDetailsDao.doesUserHaveAnyTrips(user.userId)){
                        userHasTrips = true
                    }
                }
                if (!userHasTrips){
                    // The row is read before the delete so it can still be sent to Firebase
                    // flagged as deleted. If no row is found, only the local delete by id runs.
                    val userToDelete = sharedUserDao.getSharedUserById(userId)
                    sharedUserDao.deleteSharedUserById(userId)
                    if (userToDelete != null){
                        firebaseRepository.writeSharedUserToFirestore(userToDelete, deleted = true, imageChanged = false)
                    }
                    // Users merged into the deleted user are removed as well, both locally and in
                    // Firebase.
                    for (user in usersMerged.orEmpty()){
                        sharedUserDao.delete(user)
                        firebaseRepository.writeSharedUserToFirestore(user, deleted = true, imageChanged = false)
                    }
                    this@SharedUsersViewModel.userDeleted.postValue(true)
                } else {
                    this@SharedUsersViewModel.userHasTrips.postValue(true)
                }
            }
        }
    }

    fun mergeUsers(userId: String, selectedUserId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {


                // Both users must have trips. userId is checked first, so if neither has trips,
                // only userId is posted.
                val user1HasTrips = sharedTripDetailsDao.doesUserHaveAnyTrips(userId)
                val user2HasTrips = sharedTripDetailsDao.doesUserHaveAnyTrips(selectedUserId)
                if (!user1HasTrips) {
                    userHasNoTrips.postValue(userId)
                    // This exits the IO block early, and neither mergeSuccess nor mergeError is
                    // posted.
                    return@withContext
                }
                if (!user2HasTrips) {
                    userHasNoTrips.postValue(selectedUserId)
                    return@withContext
                }

                val sharedUser1 = sharedUserDao.getSharedUserById(userId)
                val sharedUser2 = sharedUserDao.getSharedUserById(selectedUserId)
                // If either user is missing locally, nothing is merged and mergeError is posted.
                if (sharedUser1 != null && sharedUser2 != null) {

                    val sharedUser1Merged = sharedUserDao.getOtherUsersMergedWithUser(userId)
                    val sharedUser2Merged = sharedUserDao.getOtherUsersMergedWithUser(selectedUserId)

                    val usersToMerge = mutableListOf<SharedUser>()

                    val userToMergeInto: SharedUser

                    // If userId has the local prefix, it and its merged users fold into
                    // selectedUserId. Otherwise selectedUserId and its merged users fold into
                    // userId, whatever the prefix of selectedUserId.
                    if (userId.startsWith(context.getString(R.string.local_shared_user_ID_starts_with))) {
                        // A local user is merged, along with the users merged into it, into the other user.
                        userToMergeInto = sharedUser2
                        for (user in sharedUser1Merged.orEmpty()) {
                            usersToMerge.add(user)
                        }
                        // The user being absorbed is added after the users already merged into it.
                        usersToMerge.add(sharedUser1)

                    } else {
                        userToMergeInto = sharedUser1
                        for (user in sharedUser2Merged.orEmpty()) {
                            usersToMerge.add(user)
                        }
                        usersToMerge.add(sharedUser2)
                    }

                    // Each user gets one repository call. This method makes no direct local
                    // database update.
                    for (user in usersToMerge) {
                        firebaseRepository.mergeUserIntoPrimary(userToMergeInto, user)
                    }

                    // Success is posted once, after every repository call has returned.
                    mergeSuccess.postValue(true)

                } else {
                    mergeError.postValue(true)
                }
            }
        }
    }

    fun unmergeUser(userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val user = sharedUserDao.getSharedUserById(userId)
                // With no merged users there is nothing to split, so unmergeError is posted and
                // nothing changes.
                val mergedUsers = sharedUserDao.getOtherUsersMergedWithUser(userId)
                if (mergedUsers.isNullOrEmpty()) {
                    unmergeError.postValue(true)
                } else {
                    // If the user's own row is missing, the merged users are still detached.
                    if (user != null) {
                        user.mergedInto = null
                        sharedUserDao.update(user)
                        firebaseRepository.writeSharedUserToFirestore(
                            user,
                            imageChanged = false
                        )
                    }
                    // Detached users get numbered suffixes starting at 2, in the order the DAO
                    // returns them. Example: two merged users named Sam become "Sam 2" and "Sam
                    // 3".
                    var index = 2
                    for (mergedUser in mergedUsers) {
                        mergedUser.mergedInto = null
                        mergedUser.name = "${mergedUser.name} $index"
                        index++
                        sharedUserDao.update(mergedUser)
                        firebaseRepository.writeSharedUserToFirestore(
                            mergedUser,
                            imageChanged = false
                        )
                    }
                    // Success is posted only after every merged user has been updated and written.
                    unmergeSuccess.postValue(true)
                }
            }
        }
    }
}
