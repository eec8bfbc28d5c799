// Stand-in for Cloud Functions for Firebase's Kotlin extensions (not served here):
// `Firebase.functions`, the same instance as FirebaseFunctions.getInstance().
package com.google.firebase.functions.ktx

import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase

val Firebase.functions: FirebaseFunctions
    get() = FirebaseFunctions.getInstance()
