// Stand-in for FirebaseUI Auth's FirebaseUiException (FirebaseUI is not served here): the error of
// a failed sign-in result, with its ErrorCodes value.
package com.firebase.ui.auth

class FirebaseUiException internal constructor(val errorCode: Int, message: String) : Exception(message) {
    override fun toString() = "FirebaseUiException(errorCode=$errorCode, message=$message)"
}
