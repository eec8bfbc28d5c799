// Stand-in for Firebase Authentication's AuthCredential (the sign-in service is not served here):
// the e-mail account (and name) the stand-in sign-in form was given, handed back by FirebaseUI on
// an anonymous-upgrade merge conflict and passed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth

class AuthCredential internal constructor(
    internal val email: String,
    internal val displayName: String?,
)
