// Stand-in for FirebaseUI Auth's IdpResponse (FirebaseUI is not served here): reads the result the
// stand-in sign-in screen (StandInSignInActivity) finishes with.
package com.firebase.ui.auth

import android.content.Intent
import com.google.firebase.auth.AuthCredential

class IdpResponse internal constructor(
    val error: FirebaseUiException?,
    /** Set on an anonymous-upgrade merge conflict: the account to sign in to instead. */
    val credentialForLinking: AuthCredential?,
) {
    companion object {
        /** Null when the screen was left without signing in (no result data). */
        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? {
            if (resultIntent == null || !resultIntent.hasExtra(StandInSignInActivity.EXTRA_RESPONSE)) return null
            val error = if (resultIntent.hasExtra(StandInSignInActivity.EXTRA_ERROR_CODE)) {
                FirebaseUiException(
                    resultIntent.getIntExtra(StandInSignInActivity.EXTRA_ERROR_CODE, 0),
                    resultIntent.getStringExtra(StandInSignInActivity.EXTRA_ERROR_MESSAGE).orEmpty()
                )
            } else null
            val credential = resultIntent.getStringExtra(StandInSignInActivity.EXTRA_LINK_EMAIL)?.let {
                AuthCredential(it, resultIntent.getStringExtra(StandInSignInActivity.EXTRA_LINK_NAME))
            }
            return IdpResponse(error, credential)
        }
    }
}
