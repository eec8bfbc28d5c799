// Stand-in for FirebaseUI Auth's ErrorCodes (FirebaseUI is not served here): the error code the
// app reads from a failed sign-in result.
package com.firebase.ui.auth

object ErrorCodes {
    /** The e-mail address given to upgrade an anonymous user already belongs to another account. */
    const val ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5
}
