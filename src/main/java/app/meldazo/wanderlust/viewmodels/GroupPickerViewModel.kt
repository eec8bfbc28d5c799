/*
 * Exposes all groups from the local database as LiveData for a picker screen to observe. The
 * LiveData is obtained once in init from the group DAO, and observers receive whatever it emits.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.GroupDao
import app.meldazo.wanderlust.database.WanderlustDatabase

class GroupPickerViewModel(application: Application) : AndroidViewModel(application) {

    private val wanderlustDatabase: WanderlustDatabase

    val groups: LiveData<List<Group>>
    private val groupDao: GroupDao

    init {
        wanderlustDatabase = WanderlustDatabase.getInstance(application)

        groupDao = wanderlustDatabase.groupDao
        groups = groupDao.getAllGroups()
    }
}
