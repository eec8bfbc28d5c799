// Stand-ins for Cloud Firestore's Query and CollectionReference (the Firestore SDK is not
// served here): the filters and ordering the app uses, run over the in-process store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(Map<String, Any?>) -> Boolean>,
    private val orderField: String?
) {
    private fun where(filter: (Map<String, Any?>) -> Boolean) =
        Query(firestore, path, filters + filter, orderField)

    /** Documents holding [field] with an equal value (numbers compare by value; null matches null). */
    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = Mapper.serialize(value)
        return where { it.containsKey(field) && Values.compare(it[field], wanted) == 0 }
    }

    /** Documents whose [field] holds a greater value of the same type. */
    fun whereGreaterThan(field: String, value: Any): Query {
        val bound = Mapper.serialize(value)
        return where { it.containsKey(field) && Values.sameType(it[field], bound) && Values.compare(it[field], bound) > 0 }
    }

    /** Ascending by [field]; documents without the field are left out. */
    fun orderBy(field: String): Query = Query(firestore, path, filters + { it.containsKey(field) }, field)

    fun get(): Task<QuerySnapshot> = served(snapshot())

    fun get(source: Source): Task<QuerySnapshot> = get()

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen(::snapshot, { snapshot -> snapshot.documents.map { it.content } }, listener)

    private fun snapshot(): QuerySnapshot {
        val rows = firestore.documents(path).filter { (_, fields) -> filters.all { it(fields) } }
        val byKey = compareBy<Pair<String, Map<String, Any?>>> { it.first }
        val ordered = if (orderField == null) rows.sortedWith(byKey) else rows.sortedWith(
            Comparator<Pair<String, Map<String, Any?>>> { a, b ->
                Values.compare(a.second[orderField], b.second[orderField])
            }.then(byKey)
        )
        return QuerySnapshot(ordered.map { (docPath, fields) -> DocumentSnapshot(DocumentReference(firestore, docPath), fields) })
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path, emptyList(), null) {

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, "$path/${documentPath.trim('/')}")
}
