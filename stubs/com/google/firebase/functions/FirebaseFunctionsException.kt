// Stand-in for Cloud Functions for Firebase's FirebaseFunctionsException (the functions service is
// not served here): a callable's failure, with its status code and the details it sent (the app
// reads an Int code from requestAccess's details).
package com.google.firebase.functions

import com.google.firebase.FirebaseException

class FirebaseFunctionsException internal constructor(
    message: String,
    val code: Code,
    val details: Any?,
    cause: Throwable? = null,
) : FirebaseException(message) {

    init {
        cause?.let { initCause(it) }
    }

    /** The status codes the stand-in callables fail with. */
    enum class Code { INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS, FAILED_PRECONDITION, INTERNAL, UNAUTHENTICATED }
}
