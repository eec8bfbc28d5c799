// Stand-in for Cloud Firestore's DocumentReference (the Firestore SDK is not served here): reads,
// writes and listens to one document of the in-process store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    internal val path: String
) {
    internal val id: String get() = path.substringAfterLast('/')

    val parent: CollectionReference
        get() = CollectionReference(firestore, path.substringBeforeLast('/'))

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, "$path/${collectionPath.trim('/')}")

    fun get(): Task<DocumentSnapshot> = served(snapshot())

    /** Replaces the document with [data] (a map or an object). */
    fun set(data: Any): Task<Void> = set(data, SetOptions.OVERWRITE)

    /** With merge(), only the given fields change and a missing document is created. */
    fun set(data: Any, options: SetOptions): Task<Void> {
        val fields = Mapper.serializeDocument(data)
        return firestore.write(path, mustExist = false) { old, time ->
            applyFields(if (options.merge) old.orEmpty() else emptyMap(), fields, time, options.merge)
        }
    }

    /** Changes the given fields; fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> {
        val fields = Mapper.serializeDocument(data)
        return firestore.write(path, mustExist = true) { old, time -> applyFields(old!!, fields, time, false) }
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        val pairs = listOf(field, value) + moreFieldsAndValues
        return update((pairs.indices step 2).associate { pairs[it] as String to pairs[it + 1] })
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen(::snapshot, DocumentSnapshot::content, listener)

    private fun snapshot() = DocumentSnapshot(this, firestore.document(path))
}
