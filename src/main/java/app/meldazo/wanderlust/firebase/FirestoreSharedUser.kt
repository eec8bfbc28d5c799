/*
 * A shared user's Firestore document, with deletion, trigger and image-upload flags.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * All defaults yield a no-argument constructor; a null firestoreUpdate gets server time when
 * written.
 */
data class FirestoreSharedUser(
    val userId: String? = null,
    val name: String? = null,
    val mergedInto: String? = null,
    val storedUserImage: String? = null,
    val uploadingImage: Boolean = false,
    val lastUpdate: Timestamp? = null,
    val deleted: Boolean = false,
    val triggerIgnore: Boolean = false,
    @ServerTimestamp
    val firestoreUpdate: Timestamp? = null,
)
