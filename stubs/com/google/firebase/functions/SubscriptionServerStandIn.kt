// Stand-in for the app's subscription server (a billing service reached through callable Cloud
// Functions; its code is not in the repository): a plain billing-service stand-in that always
// answers unpaid. It cannot ask Google Play to verify a purchase token, so it never holds a
// verified subscription: no user gets an active entitlement from it. The caller is the signed-in
// FirebaseAuth user (anonymous users too); every answer is the caller's subscription list as a
// JSON string {"subscriptions": [...]}, each entry with the fields of SubscriptionStatus.
//
// subscriptionStatus (no data) -> the caller's verified subscriptions: always none.
// registerSubscription {sku, token} -> refused with FAILED_PRECONDITION (purchase not verified).
// transferSubscription {sku, token} -> refused with NOT_FOUND (no verified subscription holds
//   that token).
// Errors: UNAUTHENTICATED (no user), INVALID_ARGUMENT (a blank field or an unknown sku).
package com.google.firebase.functions

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.functions.FirebaseFunctionsException.Code
import org.json.JSONArray
import org.json.JSONObject

internal object SubscriptionServerStandIn {

    val names = setOf("subscriptionStatus", "registerSubscription", "transferSubscription")

    private val products = setOf(
        "wanderlust_premium_1_month", "wanderlust_premium_3_months",
        "wanderlust_premium_6_months", "wanderlust_premium_1_year",
    )

    fun call(name: String, data: Any?): Any? = when (name) {
        "subscriptionStatus" -> subscriptionStatus()
        "registerSubscription" -> registerSubscription(data)
        "transferSubscription" -> transferSubscription(data)
        else -> throw FirebaseFunctionsException("NOT_FOUND", Code.NOT_FOUND, null)
    }

    private fun subscriptionStatus(): String {
        signedInAccount()
        return answer(verifiedSubscriptions())
    }

    private fun registerSubscription(data: Any?): String {
        signedInAccount()
        sku(data)
        argument(data, "token")
        throw FirebaseFunctionsException("purchase not verified", Code.FAILED_PRECONDITION, null)
    }

    private fun transferSubscription(data: Any?): String {
        signedInAccount()
        sku(data)
        val token = argument(data, "token")
        verifiedSubscriptions().firstOrNull { it.optString("purchaseToken") == token }
            ?: throw FirebaseFunctionsException("subscription not found", Code.NOT_FOUND, null)
        return answer(verifiedSubscriptions())
    }

    /** Only a purchase verified with Google Play counts, and none can be verified here. */
    private fun verifiedSubscriptions(): List<JSONObject> = emptyList()

    private fun answer(subscriptions: List<JSONObject>): String =
        JSONObject().put("subscriptions", JSONArray(subscriptions)).toString()

    private fun signedInAccount(): FirebaseUser = FirebaseAuth.getInstance().currentUser
        ?: throw FirebaseFunctionsException("UNAUTHENTICATED", Code.UNAUTHENTICATED, null)

    private fun sku(data: Any?): String = argument(data, "sku").takeIf { it in products }
        ?: throw FirebaseFunctionsException("unknown sku", Code.INVALID_ARGUMENT, null)

    private fun argument(data: Any?, name: String): String =
        ((data as? Map<*, *>)?.get(name) as? String)?.takeIf { it.isNotBlank() }
            ?: throw FirebaseFunctionsException("missing $name", Code.INVALID_ARGUMENT, null)
}
