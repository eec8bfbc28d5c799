package app.meldazo.wanderlust.fragments

import android.view.MenuItem
import app.meldazo.wanderlust.database.TripCompanion

class CompanionMenuVisibility(private val invite: MenuItem,
                              private val companion: TripCompanion,
                              private val revokeAccess: MenuItem) : (Boolean?) -> Unit {

    // invite and revoke access menu items depend on the observed flag as well as the companion's access status
    override fun invoke(hasPremium: Boolean?) {
        // A null or false flag hides both items. When the flag is true, exactly one of invite or
        // revoke shows.
        this.invite.isVisible = hasPremium != null && hasPremium == true && !companion.accessGranted
        this.revokeAccess.isVisible = hasPremium != null && hasPremium == true && companion.accessGranted
    }
}
