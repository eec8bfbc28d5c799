// Stand-in for Cloud Firestore's Kotlin extensions (not served here): the `Firebase.firestore`
// entry point on the served com.google.firebase.ktx.Firebase object.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
