// Stand-in for Firebase Authentication's FirebaseAuth (the sign-in service is not served here): a
// plain in-process account book. Accounts and the signed-in user live in memory for the life of
// the process; uids are generated; an e-mail address always maps to the same account.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class FirebaseAuth private constructor() {

    private val accounts = HashMap<String, FirebaseUser>()
    private val uidsByEmail = HashMap<String, String>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Keeps an anonymous user who is already signed in; otherwise signs in a new anonymous account. */
    fun signInAnonymously(): Task<AuthResult> = synchronized(this) {
        val user = currentUser?.takeIf { it.isAnonymous } ?: newAccount(true, null, null)
        currentUser = user
        Tasks.forResult(AuthResult())
    }

    /** Signs in the account the credential names, creating it on its first use. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = synchronized(this) {
        currentUser = accountFor(credential.email, credential.displayName)
        Tasks.forResult(AuthResult())
    }

    fun signOut() {
        currentUser = null
    }

    internal fun uidForEmail(email: String): String? = synchronized(this) { uidsByEmail[email] }

    /** Turns the signed-in anonymous user into the e-mail account, keeping its uid. */
    internal fun linkCurrentUser(email: String, displayName: String?): FirebaseUser = synchronized(this) {
        val user = currentUser
        check(user != null && user.isAnonymous && email !in uidsByEmail) { "nothing to link" }
        user.isAnonymous = false
        user.email = email
        user.displayName = displayName
        uidsByEmail[email] = user.uid
        user
    }

    internal fun signInWithEmail(email: String, displayName: String?): FirebaseUser = synchronized(this) {
        accountFor(email, displayName).also { currentUser = it }
    }

    /** Removes the account; the signed-in user object stays until signOut(), as with the service. */
    internal fun deleteAccount(uid: String): Boolean = synchronized(this) {
        val user = accounts.remove(uid) ?: return false
        user.email?.let { uidsByEmail.remove(it) }
        true
    }

    private fun accountFor(email: String, displayName: String?): FirebaseUser {
        val user = uidsByEmail[email]?.let { accounts[it] } ?: newAccount(false, email, displayName)
        if (user.displayName.isNullOrBlank() && !displayName.isNullOrBlank()) user.displayName = displayName
        return user
    }

    private fun newAccount(anonymous: Boolean, email: String?, displayName: String?): FirebaseUser {
        var uid: String
        do {
            uid = (1..28).map { UID_CHARS[random.nextInt(UID_CHARS.length)] }.joinToString("")
        } while (uid in accounts)
        val user = FirebaseUser(uid, anonymous, email, displayName)
        accounts[uid] = user
        email?.let { uidsByEmail[it] = uid }
        return user
    }

    companion object {
        private const val UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val random = SecureRandom()

        @Volatile
        private var INSTANCE: FirebaseAuth? = null

        @JvmStatic
        fun getInstance(): FirebaseAuth = INSTANCE ?: synchronized(this) {
            INSTANCE ?: FirebaseAuth().also { INSTANCE = it }
        }
    }
}
