// Stand-in for Cloud Functions for Firebase's client, FirebaseFunctions (the functions service is
// not served here): the callables the app calls run in-process (StandInCallables.kt) on the
// Firestore, Auth and Storage stand-ins, off the caller's thread.
package com.google.firebase.functions

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(this, name)

    internal val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "firebase-functions-stand-in").apply { isDaemon = true }
    }

    companion object {
        @Volatile
        private var INSTANCE: FirebaseFunctions? = null

        @JvmStatic
        fun getInstance(): FirebaseFunctions = INSTANCE ?: synchronized(this) {
            INSTANCE ?: FirebaseFunctions().also { INSTANCE = it }
        }
    }
}
