/*
 * Maps a category document stored in Firestore; every property has a default, which gives the
 * no-argument constructor Firestore needs to deserialize it.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * Firestore fills a null firestoreUpdate with the server time on write.
 */
data class FirestoreCategory(
    val categoryId : String? = null,
    val categoryName : String? = null,
    val groupId : String? = null,
    val categoryIcon : String? = null,
    val categoryColour : String? = null,
    val mergedInto: String? = null,
    val lastUpdate: Timestamp? = null,
    val deleted: Boolean = false,
    val listenerIgnore: Boolean = false,
    val triggerIgnore: Boolean = false,
    @ServerTimestamp val firestoreUpdate: Timestamp? = null
)
