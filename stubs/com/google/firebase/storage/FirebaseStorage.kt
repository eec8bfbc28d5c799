// Stand-in for Cloud Storage for Firebase's FirebaseStorage (the storage service is not served
// here): a bucket kept as plain files in a folder on this machine, <app files dir>/firebase-storage
// (the app context comes from the default FirebaseApp). An object's path is its file's path below
// that folder.
package com.google.firebase.storage

import com.google.firebase.FirebaseApp
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FirebaseStorage private constructor() {

    /** The bucket's root. */
    val reference: StorageReference
        get() = StorageReference(this, emptyList())

    internal val rootDirectory: File
        get() = File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-storage")

    /** Transfers run here, off the caller's thread; their Tasks still report on the main thread. */
    internal val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "firebase-storage-stand-in").apply { isDaemon = true }
    }

    companion object {
        @Volatile
        private var INSTANCE: FirebaseStorage? = null

        @JvmStatic
        fun getInstance(): FirebaseStorage = INSTANCE ?: synchronized(this) {
            INSTANCE ?: FirebaseStorage().also { INSTANCE = it }
        }
    }
}
