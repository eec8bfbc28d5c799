// Stand-in for Cloud Storage for Firebase's UploadTask (the storage service is not served here):
// the Task of StorageReference.putFile.
package com.google.firebase.storage

class UploadTask internal constructor() : StorageTask<UploadTask.TaskSnapshot>() {
    /** The finished upload; the app reads nothing from it. */
    class TaskSnapshot internal constructor()
}
