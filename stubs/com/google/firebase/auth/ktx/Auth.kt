// Stand-in for Firebase Authentication's Kotlin extensions (not served here): `Firebase.auth`, the
// same instance as FirebaseAuth.getInstance().
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
