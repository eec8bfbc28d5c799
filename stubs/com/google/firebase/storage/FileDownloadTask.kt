// Stand-in for Cloud Storage for Firebase's FileDownloadTask (the storage service is not served
// here): the Task of StorageReference.getFile.
package com.google.firebase.storage

class FileDownloadTask internal constructor() : StorageTask<FileDownloadTask.TaskSnapshot>() {
    /** The finished download; the app reads nothing from it. */
    class TaskSnapshot internal constructor()
}
