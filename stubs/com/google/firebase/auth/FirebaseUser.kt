// Stand-in for Firebase Authentication's FirebaseUser (the sign-in service is not served here):
// one account of the in-process account book kept by the FirebaseAuth stand-in.
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser internal constructor(
    val uid: String,
    isAnonymous: Boolean,
    internal var email: String?,
    displayName: String?,
) {
    @Volatile
    var isAnonymous: Boolean = isAnonymous
        internal set

    @Volatile
    var displayName: String? = displayName
        internal set

    /** The stand-in's sign-in form asks for no photo, so no account has one. */
    val photoUrl: Uri? get() = null

    override fun toString() = "FirebaseUser(uid=$uid, anonymous=$isAnonymous)"
}
