// Stand-in for Cloud Firestore's object mapping (the Firestore SDK is not served here): turns the
// app's values and objects into stored field values and reads documents back into objects.
// An object's properties are its public getters (getX/isX); a document field is read back into
// the field of the same name, so Kotlin `val`s with defaults work. A null @ServerTimestamp
// property is written as the commit time.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

internal object Mapper {
    /** A document's fields from a map or an object. */
    @Suppress("UNCHECKED_CAST")
    fun serializeDocument(data: Any): Map<String, Any?> =
        serialize(data) as? Map<String, Any?> ?: throw IllegalArgumentException("Invalid document: $data")

    /**
     * A Short, Byte or BigDecimal also becomes a Long in this stub (a BigDecimal of 2.5 is stored
     * as 2), whereas Firestore's own mapper accepts only int, long, float and double among numbers
     * and throws for any other number type.
     */
    fun serialize(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Timestamp, is FieldValue -> value
        is Double, is Float -> (value as Number).toDouble()
        is Number -> value.toLong()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { (key, v) ->
            (key as? String ?: throw IllegalArgumentException("Map keys must be strings: $key")) to serialize(v)
        }
        is Collection<*> -> value.mapTo(ArrayList()) { serialize(it) }
        is Array<*> -> value.mapTo(ArrayList()) { serialize(it) }
        else -> properties(value.javaClass).let { getters ->
            if (getters.isEmpty()) throw IllegalArgumentException("No properties to serialize found on ${value.javaClass.name}")
            getters.mapValuesTo(LinkedHashMap<String, Any?>()) { (name, getter) ->
                val v = getter.invoke(value)
                if (v == null && isServerTimestamp(value.javaClass, name, getter)) FieldValue.serverTimestamp() else serialize(v)
            }
        }
    }

    fun <T> deserialize(fields: Map<String, Any?>, valueType: Class<T>): T {
        val constructor = valueType.getDeclaredConstructor().apply { isAccessible = true }
        val target = constructor.newInstance()
        val names = properties(valueType).keys
        for ((name, value) in fields) {
            if (name !in names) continue
            val field = field(valueType, name) ?: continue
            val converted = convert(value, field.genericType) ?: if (field.type.isPrimitive) continue else null
            field.isAccessible = true
            field.set(target, converted)
        }
        return target
    }

    private fun convert(value: Any?, type: Type): Any? {
        if (value == null) return null
        val raw = rawClass(type)
        fun fail(): Nothing = throw IllegalArgumentException("Cannot convert ${value.javaClass.name} to ${raw.name}")
        val number = value as? Number
        @Suppress("UNCHECKED_CAST")
        return when {
            raw == Any::class.java -> Values.copy(value)
            raw == String::class.java -> value as? String ?: fail()
            raw == Boolean::class.javaObjectType || raw == Boolean::class.javaPrimitiveType -> value as? Boolean ?: fail()
            raw == Int::class.javaObjectType || raw == Int::class.javaPrimitiveType -> number?.toDouble()
                ?.takeIf { it >= Int.MIN_VALUE && it <= Int.MAX_VALUE }?.let { number.toInt() } ?: fail()
            raw == Long::class.javaObjectType || raw == Long::class.javaPrimitiveType -> number?.toLong() ?: fail()
            raw == Double::class.javaObjectType || raw == Double::class.javaPrimitiveType -> number?.toDouble() ?: fail()
            raw == Float::class.javaObjectType || raw == Float::class.javaPrimitiveType -> number?.toFloat() ?: fail()
            raw == Timestamp::class.java -> value as? Timestamp ?: fail()
            raw == Date::class.java -> (value as? Timestamp)?.toDate() ?: fail()
            raw.isEnum -> java.lang.Enum.valueOf(raw as Class<out Enum<*>>, value as? String ?: fail())
            raw.isAssignableFrom(ArrayList::class.java) ->
                (value as? List<*> ?: fail()).mapTo(ArrayList()) { convert(it, typeArgument(type, 0)) }
            raw.isAssignableFrom(LinkedHashMap::class.java) ->
                (value as? Map<*, *> ?: fail()).mapValuesTo(LinkedHashMap()) { convert(it.value, typeArgument(type, 1)) }
            else -> deserialize(value as? Map<String, Any?> ?: fail(), raw)
        }
    }

    private fun rawClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> rawClass(type.rawType)
        is WildcardType -> rawClass(type.upperBounds[0])
        else -> Any::class.java
    }

    private fun typeArgument(type: Type, index: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.get(index) ?: Any::class.java

    /** Public getters by property name: getX() and, for booleans, isX() give "x". */
    private fun properties(type: Class<*>): Map<String, Method> = type.methods
        .filter { it.parameterCount == 0 && !Modifier.isStatic(it.modifiers) && it.declaringClass != Any::class.java }
        .mapNotNull { method ->
            val name = method.name
            val stem = when {
                name.startsWith("get") && name.length > 3 -> name.substring(3)
                name.startsWith("is") && name.length > 2 && method.returnType == Boolean::class.javaPrimitiveType -> name.substring(2)
                else -> return@mapNotNull null
            }
            // Only the first letter is lowered in this stub, so getURL gives the name uRL, whereas
            // Firestore's mapper lowers the whole leading run of capitals and gives url. @Exclude
            // and @PropertyName are not looked at here either, unlike Firestore, which leaves out
            // or renames such properties.
            stem.replaceFirstChar { it.lowercaseChar() } to method
        }.toMap(LinkedHashMap()).toSortedMap()

    private fun field(type: Class<*>, name: String): Field? =
        generateSequence(type) { it.superclass }.firstNotNullOfOrNull { cls ->
            cls.declaredFields.firstOrNull { it.name == name && !Modifier.isStatic(it.modifiers) }
        }

    private fun isServerTimestamp(type: Class<*>, name: String, getter: Method) =
        getter.isAnnotationPresent(ServerTimestamp::class.java) ||
            field(type, name)?.isAnnotationPresent(ServerTimestamp::class.java) == true
}

/** Firestore's value order (null, booleans, numbers, timestamps, strings, arrays, maps) and copies. */
internal object Values {
    private fun rank(value: Any?) = when (value) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is Timestamp -> 3
        is String -> 4
        is List<*> -> 5
        is Map<*, *> -> 6
        else -> 7
    }

    fun sameType(a: Any?, b: Any?) = rank(a) == rank(b)

    fun compare(a: Any?, b: Any?): Int {
        if (rank(a) != rank(b)) return rank(a).compareTo(rank(b))
        return when (a) {
            is Boolean -> a.compareTo(b as Boolean)
            is Long -> if (b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Number).toDouble())
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is Timestamp -> a.compareTo(b as Timestamp)
            is String -> a.compareTo(b as String)
            is List<*> -> compareLists(a, b as List<*>)
            is Map<*, *> -> compareLists(flatten(a), flatten(b as Map<*, *>))
            else -> 0
        }
    }

    private fun flatten(map: Map<*, *>) = map.entries.sortedBy { it.key as String }.flatMap { listOf(it.key, it.value) }

    private fun compareLists(a: List<*>, b: List<*>): Int {
        for (i in 0 until minOf(a.size, b.size)) compare(a[i], b[i]).let { if (it != 0) return it }
        return a.size.compareTo(b.size)
    }

    /** A mutable copy, so callers never change the store. */
    fun copy(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(HashMap<String, Any?>()) { (k, v) -> k as String to copy(v) }
        is List<*> -> value.mapTo(ArrayList()) { copy(it) }
        else -> value
    }
}
