package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.DocumentSnapshot

/**
 * The UserDoc listener is set up by [FirebaseRepository]
 */
suspend fun FirebaseRepository.analyseUserDocSnapshot(snapshot: DocumentSnapshot, userId: String) {
    // The snapshot is forwarded as is, even when the document does not exist.
    this.analyseUserDoc(snapshot, userId)
}
