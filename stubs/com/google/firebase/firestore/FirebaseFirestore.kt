// Stand-in for Cloud Firestore's FirebaseFirestore (the Firestore SDK is not served here): one
// in-process, memory-only document store per process. Documents live under their slash-separated
// paths ("users/u1/trips/t1"); writes commit at once, then every snapshot listener whose result
// changed gets the new snapshot on the main thread.
//
// Seed data: when the Java system property `wanderlust.firestore.seed` names a JSON file, the new
// store starts with its documents. The file is one object whose keys are document paths and whose
// values are the documents' fields, e.g.
//   {"exchangeRates/latest": {"base": "EUR", "timestamp": 1700000000, "rates": {"USD": 1.08}}}
// (whole numbers are stored as Long, other numbers as Double). The store holds no data of its own.
// Tests reach the app's instance through getInstance() and forget it like the app's singletons
// (the companion's INSTANCE field).
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.Instant

class FirebaseFirestore private constructor() {
    private val docs = HashMap<String, Map<String, Any?>>()
    private val registrations = mutableListOf<Registration<*>>()
    private var lastCommitMicros = 0L

    init {
        System.getProperty(SEED_PROPERTY)?.let { file ->
            val json = JSONObject(File(file).readText())
            for (path in json.keys()) {
                @Suppress("UNCHECKED_CAST")
                docs[path.trim('/')] = fromJson(json.getJSONObject(path)) as Map<String, Any?>
            }
        }
    }

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, collectionPath.trim('/'))

    internal fun document(path: String): Map<String, Any?>? = synchronized(this) { docs[path] }

    /** The documents directly inside [collectionPath], by path. */
    internal fun documents(collectionPath: String): List<Pair<String, Map<String, Any?>>> =
        synchronized(this) {
            docs.filterKeys { it.substringBeforeLast('/', "") == collectionPath }.toList()
        }

    /**
     * Commits one document write: [change] gets the stored fields (null when there is no document)
     * and the commit time, and returns the new fields. [mustExist] makes the write fail on a
     * missing document, as update() does.
     */
    internal fun write(
        path: String,
        mustExist: Boolean,
        change: (Map<String, Any?>?, Timestamp) -> Map<String, Any?>
    ): Task<Void> {
        val source = TaskCompletionSource<Void>()
        synchronized(this) {
            val old = docs[path]
            if (mustExist && old == null) {
                source.setException(FirebaseFirestoreException("NOT_FOUND: No document to update: $path"))
                return source.task
            }
            docs[path] = change(old, commitTime())
            registrations.forEach { it.check() }
        }
        source.setResult(null)
        return source.task
    }

    /** Commit times are distinct and rising, in microseconds like the server's. */
    private fun commitTime(): Timestamp {
        val now = Instant.now()
        val micros = maxOf(now.epochSecond * 1_000_000 + now.nano / 1000, lastCommitMicros + 1)
        lastCommitMicros = micros
        return Timestamp(micros / 1_000_000, (micros % 1_000_000).toInt() * 1000)
    }

    internal fun <T : Any> listen(
        snapshot: () -> T,
        content: (T) -> Any?,
        listener: EventListener<T>
    ): ListenerRegistration = synchronized(this) {
        Registration(snapshot, content, listener).also { registrations.add(it); it.check() }
    }

    /** Delivers a snapshot when it differs from the last one delivered, until removed. */
    private inner class Registration<T : Any>(
        private val snapshot: () -> T,
        private val content: (T) -> Any?,
        private val listener: EventListener<T>
    ) : ListenerRegistration {
        @Volatile private var active = true
        private var delivered: Any? = Unit

        fun check() {
            val next = snapshot()
            val nextContent = content(next)
            if (nextContent == delivered) return
            delivered = nextContent
            Handler(Looper.getMainLooper()).post { if (active) listener.onEvent(next, null) }
        }

        override fun remove() {
            active = false
            synchronized(this@FirebaseFirestore) { registrations.remove(this) }
        }
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWithTo(LinkedHashMap()) { fromJson(value.get(it)) }
        is JSONArray -> (0 until value.length()).mapTo(ArrayList()) { fromJson(value.get(it)) }
        else -> Mapper.serialize(value)
    }

    companion object {
        const val SEED_PROPERTY = "wanderlust.firestore.seed"
        private var INSTANCE: FirebaseFirestore? = null

        @JvmStatic
        fun getInstance(): FirebaseFirestore = synchronized(this) {
            INSTANCE ?: FirebaseFirestore().also { INSTANCE = it }
        }
    }
}

/** A finished Task holding [value]; listeners added without an executor run on the main thread. */
internal fun <T> served(value: T): Task<T> = TaskCompletionSource<T>().apply { setResult(value) }.task
