// Stand-in for Cloud Storage for Firebase's StorageTask (the storage service is not served here):
// a served Task whose outcome comes from a TaskCompletionSource, so listeners added without an
// executor run on the main thread; the listener methods return the StorageTask itself. Only
// Task's abstract members are implemented (the app adds success and failure listeners only).
package com.google.firebase.storage

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

abstract class StorageTask<ResultT> internal constructor() : Task<ResultT>() {

    internal val source = TaskCompletionSource<ResultT>()
    private val task: Task<ResultT> get() = source.task

    override fun isComplete() = task.isComplete
    override fun isSuccessful() = task.isSuccessful
    override fun isCanceled() = task.isCanceled
    override fun getResult(): ResultT = task.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): ResultT = task.getResult(exceptionType)
    override fun getException(): Exception? = task.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in ResultT>): StorageTask<ResultT> =
        apply { task.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in ResultT>): StorageTask<ResultT> =
        apply { task.addOnSuccessListener(executor, listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in ResultT>): StorageTask<ResultT> =
        apply { task.addOnSuccessListener(activity, listener) }

    override fun addOnFailureListener(listener: OnFailureListener): StorageTask<ResultT> =
        apply { task.addOnFailureListener(listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): StorageTask<ResultT> =
        apply { task.addOnFailureListener(executor, listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener): StorageTask<ResultT> =
        apply { task.addOnFailureListener(activity, listener) }
}
