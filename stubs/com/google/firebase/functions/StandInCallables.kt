// Stand-in for the app's callable Cloud Functions (server code that is not in the repository; the
// functions service is not served here), worked out from their callers and run in-process on the
// Firestore, Auth and Storage stand-ins. The caller is the signed-in FirebaseAuth user.
//
// requestToken {tripId, localUserId} -> String access token. Records the invitation in Firestore
//   as accessTokens/{token} = {tripId, ownerId (the caller), userId (localUserId), claimed: false,
//   claimedBy: null, created}. Errors: UNAUTHENTICATED (no user or anonymous user),
//   INVALID_ARGUMENT (a blank field).
// requestAccess {tripId, accessToken} -> String owner uid. Checks, in this order, giving the Int
//   details the app maps: 8002 NOT_FOUND (no such token for this trip), 8003 ALREADY_EXISTS (token
//   already claimed), 8004 FAILED_PRECONDITION (the caller owns the trip), 8005 NOT_FOUND (the
//   owner's trip users/{owner}/trips/{tripId} is missing or deleted), 8006 NOT_FOUND (the invited
//   companion is no longer in the trip's sharedUsers). Then claims the token, sets the companion's
//   linkedId to the caller's uid on the owner's trip (new lastUpdate and firestoreUpdate, so the
//   owner's listener takes it in), and gives the caller a copy of the trip, of the trip's shared
//   users and of the trip's expenses and debt settlements in users/{caller}/..., written with a
//   new firestoreUpdate so the caller's listeners receive them. Later changes are not copied.
//   Errors without details: UNAUTHENTICATED, INVALID_ARGUMENT.
// deleteUserAccount (no data) -> String uid of the deleted account. Removes the caller's account
//   from the Auth stand-in and the caller's Storage objects (users/{uid}/...). The Firestore
//   documents stay (the app's Firestore API has no delete). Errors: UNAUTHENTICATED (no user),
//   NOT_FOUND (the account is already gone).
// subscriptionStatus, registerSubscription, transferSubscription: SubscriptionServerStandIn.kt.
// Any other name fails with NOT_FOUND; a failure inside a callable with INTERNAL, or
// DEADLINE_EXCEEDED when a store does not answer in time.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctionsException.Code
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.security.SecureRandom
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

internal object StandInCallables {

    private const val TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    fun call(name: String, data: Any?): Any? = when (name) {
        "requestToken" -> requestToken(data)
        "requestAccess" -> requestAccess(data)
        "deleteUserAccount" -> deleteUserAccount()
        in SubscriptionServerStandIn.names -> SubscriptionServerStandIn.call(name, data)
        else -> throw FirebaseFunctionsException("NOT_FOUND", Code.NOT_FOUND, null)
    }

    private fun requestToken(data: Any?): String {
        val caller = signedInAccount()
        val tripId = argument(data, "tripId")
        val localUserId = argument(data, "localUserId")
        val token = (1..32).map { TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)] }.joinToString("")
        val invitation = hashMapOf<String, Any?>(
            "tripId" to tripId,
            "ownerId" to caller.uid,
            "userId" to localUserId,
            "claimed" to false,
            "claimedBy" to null,
            "created" to Timestamp.now(),
        )
        Firebase.firestore.collection("accessTokens").document(token).set(invitation).awaitResult()
        return token
    }

    /** Synchronized so that one token is claimed once even when two requests race. */
    @Synchronized
    private fun requestAccess(data: Any?): String {
        val caller = signedInAccount()
        val tripId = argument(data, "tripId")
        val accessToken = argument(data, "accessToken")
        val db = Firebase.firestore

        val tokenRef = db.collection("accessTokens").document(accessToken)
        val invitation = if (accessToken.all { it in TOKEN_CHARS }) tokenRef.get().awaitResult().data else null
        if (invitation == null || invitation["tripId"] != tripId) fail(Code.NOT_FOUND, 8002, "access token not found")
        if (invitation["claimed"] == true) fail(Code.ALREADY_EXISTS, 8003, "access token already claimed")
        val ownerId = invitation["ownerId"] as String
        if (ownerId == caller.uid) fail(Code.FAILED_PRECONDITION, 8004, "the user owns the trip")

        val owner = db.collection("users").document(ownerId)
        val tripRef = owner.collection("trips").document(tripId)
        val trip = tripRef.get().awaitResult().data
        if (trip == null || trip["deleted"] == true) fail(Code.NOT_FOUND, 8005, "trip not found")
        val companions = (trip["sharedUsers"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
        if (companions.none { it["userId"] == invitation["userId"] }) fail(Code.NOT_FOUND, 8006, "shared user not found")

        val linked = companions.map { companion ->
            if (companion["userId"] == invitation["userId"]) HashMap(companion).apply { put("linkedId", caller.uid) }
            else companion
        }
        val now = Timestamp.now()
        tripRef.update(
            hashMapOf<String, Any?>("sharedUsers" to linked, "lastUpdate" to now, "firestoreUpdate" to FieldValue.serverTimestamp())
        ).awaitResult()
        tokenRef.update(hashMapOf<String, Any?>("claimed" to true, "claimedBy" to caller.uid, "claimedAt" to now))
            .awaitResult()

        val callerDoc = db.collection("users").document(caller.uid)
        fun copy(collection: String, id: String, fields: Map<String, Any?>) {
            val copied = HashMap(fields)
            copied["firestoreUpdate"] = FieldValue.serverTimestamp()
            callerDoc.collection(collection).document(id).set(copied).awaitResult()
        }
        copy("trips", tripId, HashMap(trip).apply { put("sharedUsers", linked); put("lastUpdate", now) })
        for (userId in linked.mapNotNull { it["userId"] as? String }) {
            owner.collection("sharedUsers").document(userId).get().awaitResult().data?.let { copy("sharedUsers", userId, it) }
        }
        for (collection in listOf("expenses", "debtSettlements")) {
            for (document in owner.collection(collection).whereEqualTo("tripId", tripId).get().awaitResult().documents) {
                document.data?.let { copy(collection, document.id, it) }
            }
        }
        return ownerId
    }

    private fun deleteUserAccount(): String {
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: throw FirebaseFunctionsException("UNAUTHENTICATED", Code.UNAUTHENTICATED, null)
        if (!FirebaseAuth.getInstance().deleteAccount(uid)) {
            throw FirebaseFunctionsException("account not found", Code.NOT_FOUND, null)
        }
        File(FirebaseStorage.getInstance().rootDirectory, "users${File.separator}$uid").deleteRecursively()
        return uid
    }

    private fun signedInAccount(): FirebaseUser = FirebaseAuth.getInstance().currentUser?.takeUnless { it.isAnonymous }
        ?: throw FirebaseFunctionsException("UNAUTHENTICATED", Code.UNAUTHENTICATED, null)

    private fun argument(data: Any?, name: String): String =
        ((data as? Map<*, *>)?.get(name) as? String)?.takeIf { it.isNotBlank() }
            ?: throw FirebaseFunctionsException("missing $name", Code.INVALID_ARGUMENT, null)

    private fun fail(code: Code, details: Int, message: String): Nothing =
        throw FirebaseFunctionsException(message, code, details)

    private fun <T> Task<T>.awaitResult(): T = try {
        Tasks.await(this, 30, TimeUnit.SECONDS)
    } catch (e: ExecutionException) {
        throw FirebaseFunctionsException("INTERNAL", Code.INTERNAL, null, e.cause)
    } catch (e: TimeoutException) {
        throw FirebaseFunctionsException("DEADLINE_EXCEEDED", Code.DEADLINE_EXCEEDED, null, e)
    }
}
