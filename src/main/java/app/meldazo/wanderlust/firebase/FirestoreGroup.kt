/*
 * Models one group as a Firestore document, with its id, display fields and tracking fields, and
 * Kotlin defaults on every property.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * Because every property has a default, Kotlin adds a no-argument constructor; firestoreUpdate, if
 * written as null, is set to the server's time on write.
 */
data class FirestoreGroup(
    // Identifiers
    val groupId: String? = null,

    // Info
    val groupName: String? = null,
    val groupIcon: String? = null,
    val groupColour: String? = null,

    // tracking
    val lastUpdate: Timestamp? = null,
    val deleted: Boolean = false,
    val triggerIgnore: Boolean = false,

    // Updated when data is received.
    @ServerTimestamp
    val firestoreUpdate: Timestamp? = null
)
