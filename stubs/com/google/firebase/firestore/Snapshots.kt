// Stand-ins for Cloud Firestore's read results (the Firestore SDK is not served here): a document
// as read at one moment, a query's result set, and their metadata. Values come back as Firestore
// returns them: Long for whole numbers, Double, Timestamp, ArrayList, mutable maps.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val fields: Map<String, Any?>?
) {
    internal val content: Any? get() = reference.path to fields

    val id: String get() = reference.id

    /** The document's fields, or null when it does not exist. */
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>? get() = fields?.let { Values.copy(it) as Map<String, Any> }

    /** Writes commit at once, so nothing read from the store is pending. */
    val metadata: SnapshotMetadata get() = SnapshotMetadata(false)

    operator fun get(field: String): Any? = Values.copy(fields?.get(field))

    /** The document mapped onto [valueType]; null when the document does not exist. */
    fun <T> toObject(valueType: Class<T>): T? = fields?.let { Mapper.deserialize(it, valueType) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}

class SnapshotMetadata internal constructor(private val pendingWrites: Boolean) {
    fun hasPendingWrites(): Boolean = pendingWrites
}
