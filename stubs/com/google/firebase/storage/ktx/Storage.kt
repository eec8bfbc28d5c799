// Stand-in for Cloud Storage for Firebase's Kotlin extensions (not served here): `Firebase.storage`,
// the same instance as FirebaseStorage.getInstance().
package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
