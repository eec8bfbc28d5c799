/*
 * Backs a screen that creates, edits or deletes one group, holding its fields in LiveData for the
 * UI to bind. When built with a group id, init loads that group from the local database on the IO
 * dispatcher and posts its name, icon and colour; without one, the icon and colour defaults stand
 * and a save creates a new group. Saving and deleting write through the local DAO first and then
 * pass the group to FirebaseRepository. The outcome is reported through groupId, groupDeleted or
 * groupHasCategories.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.GroupDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository

import java.time.Instant
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroupEditorViewModel(private val defaultGroupId: String?, application: Application) :
    AndroidViewModel(application) {

    private val wanderlustDatabase: WanderlustDatabase
    private val firebaseRepository: FirebaseRepository

    private val groupDao: GroupDao
    private val categoryDao: CategoryDao

    val groupName = MutableLiveData<String>()
    val groupIcon = MutableLiveData("cat_ic_transport")
    val groupColour = MutableLiveData("#0288D1")
    /**
     * Set to true only when a delete is refused because categories still belong to the group.
     */
    val groupHasCategories = MutableLiveData<Boolean>()
    val groupDeleted = MutableLiveData<Boolean>()
    /**
     * Posted once a save finishes, with the id of the stored group, whether it was updated or
     * newly generated.
     */
    val groupId = MutableLiveData<String>()

    init {
        wanderlustDatabase = WanderlustDatabase.getInstance(application)
        firebaseRepository = FirebaseRepository.getInstance(application)

        categoryDao = wanderlustDatabase.categoryDao
        groupDao = wanderlustDatabase.groupDao

        getGroup()
    }

    /**
     * Runs once from init and loads asynchronously, so the defaults above show until it finishes;
     * if no row matches, they stay and groupName remains unset.
     */
    private fun getGroup() {
        if (defaultGroupId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val group = groupDao.getGroupById(defaultGroupId)
                    if (group != null) {
                        groupName.postValue(group.groupName)
                        groupIcon.postValue(group.groupIcon)
                        groupColour.postValue(group.groupColour)
                    }
                }
            }
        }
    }

    /**
     * groupName must be set before this is called, since each !! throws if its LiveData is still
     * empty; icon and colour start with defaults. Every save stamps the current time.
     */
    fun saveGroup() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (defaultGroupId != null) {
                    val updatedGroup = Group(
                        defaultGroupId,
                        groupName.value!!,
                        groupIcon.value!!,
                        groupColour.value!!,
                        Instant.now()
                    )
                    groupDao.update(updatedGroup)
                    firebaseRepository.writeGroupToFirestore(updatedGroup)
                    groupId.postValue(updatedGroup.groupId)
                } else {
                    // A new group gets a random UUID as its id.
                    val newGroup = Group(
                        UUID.randomUUID().toString(),
                        groupName.value!!,
                        groupIcon.value!!,
                        groupColour.value!!,
                        Instant.now()
                    )
                    groupDao.insert(newGroup)
                    firebaseRepository.writeGroupToFirestore(newGroup)
                    groupId.postValue(newGroup.groupId)
                }
            }
        }
    }

    fun deleteGroup() {
        if (defaultGroupId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    if(!categoryDao.doesGroupHaveCategories(defaultGroupId)) {
                        // Read before the delete so the row can still be sent to Firestore once it
                        // is gone locally.
                        val group = groupDao.getGroupById(defaultGroupId)
                        groupDao.deleteGroupById(defaultGroupId)
                        if (group != null) {
                            firebaseRepository.writeGroupToFirestore(group, true)
                        }
                        groupDeleted.postValue(true)
                    } else {
                        // can't delete since categories exist within group
                        groupHasCategories.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * Assigns value rather than calling postValue, so this must be called on the main thread.
     */
    fun setGroupIcon(icon: String) {
        groupIcon.value = icon
    }

    fun setGroupColour(colour: String) {
        groupColour.value = colour
    }

}
