// Stand-ins for Cloud Firestore's snapshot-listener types (the Firestore SDK is not served here):
// the listener callback, the handle that stops it, and the exception a failed call carries.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException internal constructor(message: String) : FirebaseException(message)
