// Stand-in for Firebase Authentication's AuthResult (the sign-in service is not served here): the
// result type of the sign-in Tasks; the app reads nothing from it.
package com.google.firebase.auth

class AuthResult internal constructor()
