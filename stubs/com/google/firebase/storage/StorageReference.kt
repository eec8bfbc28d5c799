// Stand-in for Cloud Storage for Firebase's StorageReference (the storage service is not served
// here): a path in the FirebaseStorage stand-in's folder; uploads, downloads and deletes copy or
// remove the object's file.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.IOException

class StorageReference internal constructor(
    private val storage: FirebaseStorage,
    private val segments: List<String>,
) {
    /** [pathString] may hold several segments ("users/uid/tripImages"); empty segments are dropped. */
    fun child(pathString: String): StorageReference =
        StorageReference(storage, segments + pathString.split('/').filter { it.isNotEmpty() })

    /** Stores the bytes behind [uri] (a content:// or file:// Uri) as this object, replacing any old one. */
    fun putFile(uri: Uri): UploadTask {
        val task = UploadTask()
        transfer(task.source) {
            val target = objectFile()
            target.parentFile?.mkdirs()
            val partial = File(target.parentFile, ".${target.name}.partial")
            val input = FirebaseApp.getInstance().applicationContext.contentResolver.openInputStream(uri)
                ?: throw IOException("cannot read $uri")
            input.use { source -> partial.outputStream().use { source.copyTo(it) } }
            if (!partial.renameTo(target)) {
                partial.delete()
                throw IOException("cannot store $this")
            }
            UploadTask.TaskSnapshot()
        }
        return task
    }

    /** Copies this object to [destinationFile]; fails with ERROR_OBJECT_NOT_FOUND if there is none. */
    fun getFile(destinationFile: File): FileDownloadTask {
        val task = FileDownloadTask()
        transfer(task.source) {
            val source = existingObjectFile()
            destinationFile.absoluteFile.parentFile?.mkdirs()
            source.copyTo(destinationFile, overwrite = true)
            FileDownloadTask.TaskSnapshot()
        }
        return task
    }

    /** Removes this object; fails with ERROR_OBJECT_NOT_FOUND if there is none. */
    fun delete(): Task<Void> {
        val source = TaskCompletionSource<Void>()
        transfer(source) {
            if (!existingObjectFile().delete()) throw IOException("cannot delete $this")
            null
        }
        return source.task
    }

    override fun toString() = "gs://stand-in/" + segments.joinToString("/")

    private fun <T> transfer(source: TaskCompletionSource<T>, work: () -> T?) {
        storage.executor.execute {
            try {
                source.setResult(work())
            } catch (e: StorageException) {
                source.setException(e)
            } catch (e: Exception) {
                source.setException(StorageException(StorageException.ERROR_UNKNOWN, "$this: ${e.message}", e))
            }
        }
    }

    private fun existingObjectFile(): File = objectFile().takeIf { it.isFile }
        ?: throw StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: $this")

    /** A path that would leave the bucket's folder is refused, as the service's rules would. */
    private fun objectFile(): File {
        val root = storage.rootDirectory.canonicalFile
        val file = File(root, segments.joinToString(File.separator)).canonicalFile
        if (segments.isEmpty() || !file.path.startsWith(root.path + File.separator)) {
            throw StorageException(StorageException.ERROR_NOT_AUTHORIZED, "Not an object path: $this")
        }
        return file
    }
}
