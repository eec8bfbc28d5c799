// Stand-ins for Cloud Firestore's write options (the Firestore SDK is not served here): FieldValue
// sentinels the store resolves at commit time, SetOptions.merge() and the read Source.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

sealed class FieldValue {
    internal object ServerTime : FieldValue()
    internal object Delete : FieldValue()
    internal class ArrayUnion(val elements: List<Any?>) : FieldValue()
    internal class ArrayRemove(val elements: List<Any?>) : FieldValue()

    companion object {
        @JvmStatic fun serverTimestamp(): FieldValue = ServerTime
        @JvmStatic fun delete(): FieldValue = Delete
        @JvmStatic fun arrayUnion(vararg elements: Any): FieldValue = ArrayUnion(elements.map(Mapper::serialize))
        @JvmStatic fun arrayRemove(vararg elements: Any): FieldValue = ArrayRemove(elements.map(Mapper::serialize))
    }
}

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        internal val OVERWRITE = SetOptions(false)
        @JvmStatic fun merge(): SetOptions = SetOptions(true)
    }
}

/** Where a read is served from; the in-process store is always the server. */
enum class Source { SERVER }

/**
 * Writes [fields] (serialised, may hold FieldValues) over [base]: deletes drop the key, sentinels
 * are resolved against the stored value, and with [deep] a map merges into a stored map.
 */
internal fun applyFields(
    base: Map<String, Any?>,
    fields: Map<String, Any?>,
    time: Timestamp,
    deep: Boolean
): Map<String, Any?> {
    val result = LinkedHashMap(base)
    for ((key, value) in fields) {
        val old = base[key]
        @Suppress("UNCHECKED_CAST")
        when {
            value === FieldValue.Delete -> result.remove(key)
            deep && value is Map<*, *> && value.isNotEmpty() && old is Map<*, *> ->
                result[key] = applyFields(old as Map<String, Any?>, value as Map<String, Any?>, time, true)
            else -> result[key] = resolve(value, old, time)
        }
    }
    return result
}

@Suppress("UNCHECKED_CAST")
private fun resolve(value: Any?, old: Any?, time: Timestamp): Any? = when (value) {
    FieldValue.ServerTime -> time
    is FieldValue.ArrayUnion -> ArrayList((old as? List<*>).orEmpty()).apply {
        value.elements.forEach { if (it !in this) add(it) }
    }
    is FieldValue.ArrayRemove -> ArrayList((old as? List<*>).orEmpty()).apply { removeAll(value.elements) }
    is Map<*, *> -> applyFields(emptyMap(), value as Map<String, Any?>, time, false)
    else -> value
}
