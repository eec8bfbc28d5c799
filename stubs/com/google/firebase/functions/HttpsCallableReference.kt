// Stand-in for Cloud Functions for Firebase's HttpsCallableReference (the functions service is not
// served here): calls one of the in-process callables of StandInCallables.kt. The Task completes
// with its result, or fails with a FirebaseFunctionsException; listeners added without an executor
// run on the main thread.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class HttpsCallableReference internal constructor(
    private val functions: FirebaseFunctions,
    private val name: String,
) {
    fun call(): Task<HttpsCallableResult> = call(null)

    fun call(data: Any?): Task<HttpsCallableResult> {
        val source = TaskCompletionSource<HttpsCallableResult>()
        functions.executor.execute {
            try {
                source.setResult(HttpsCallableResult(StandInCallables.call(name, data)))
            } catch (e: FirebaseFunctionsException) {
                source.setException(e)
            } catch (e: Exception) {
                source.setException(
                    FirebaseFunctionsException("INTERNAL", FirebaseFunctionsException.Code.INTERNAL, null, e)
                )
            }
        }
        return source.task
    }
}
