// Stand-in for Cloud Storage for Firebase's StorageException (the storage service is not served
// here): how the storage stand-in's Tasks fail, with the service's error codes.
package com.google.firebase.storage

import com.google.firebase.FirebaseException

class StorageException internal constructor(val errorCode: Int, message: String, cause: Throwable? = null) :
    FirebaseException(message) {

    init {
        cause?.let { initCause(it) }
    }

    companion object {
        const val ERROR_UNKNOWN = -13000
        const val ERROR_OBJECT_NOT_FOUND = -13010
        const val ERROR_BUCKET_NOT_FOUND = -13011
        const val ERROR_PROJECT_NOT_FOUND = -13012
        const val ERROR_NOT_AUTHORIZED = -13021
        const val ERROR_INVALID_CHECKSUM = -13031
    }
}
