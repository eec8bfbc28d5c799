// Stand-in for FirebaseUI Auth's AuthUI (FirebaseUI and its sign-in providers are not served
// here): builds the Intent that starts the stand-in sign-in screen, StandInSignInActivity.
package com.firebase.ui.auth

import android.content.Intent
import com.google.firebase.FirebaseApp

class AuthUI private constructor() {

    fun createSignInIntentBuilder(): SignInIntentBuilder = SignInIntentBuilder()

    class SignInIntentBuilder internal constructor() {
        private var anonymousUpgrade = false

        /** The stand-in screen offers one e-mail form whatever providers are listed. */
        fun setAvailableProviders(idpConfigs: List<IdpConfig>): SignInIntentBuilder = apply {
            require(idpConfigs.isNotEmpty()) { "at least one provider is needed" }
        }

        fun enableAnonymousUsersAutoUpgrade(): SignInIntentBuilder = apply { anonymousUpgrade = true }

        /** There is no saved-credential service here, so the setting changes nothing. */
        fun setIsSmartLockEnabled(enabled: Boolean): SignInIntentBuilder = this

        fun build(): Intent =
            Intent(FirebaseApp.getInstance().applicationContext, StandInSignInActivity::class.java)
                .putExtra(StandInSignInActivity.EXTRA_ANONYMOUS_UPGRADE, anonymousUpgrade)
    }

    /** A sign-in method to offer; the stand-in signs every one in by e-mail address. */
    class IdpConfig internal constructor() {
        class EmailBuilder {
            fun build() = IdpConfig()
        }

        class GoogleBuilder {
            fun build() = IdpConfig()
        }

        class FacebookBuilder {
            fun build() = IdpConfig()
        }
    }

    companion object {
        private val INSTANCE = AuthUI()

        @JvmStatic
        fun getInstance(): AuthUI = INSTANCE
    }
}
