// Stand-in for Cloud Functions for Firebase's HttpsCallableResult (the functions service is not
// served here): the value a callable returned.
package com.google.firebase.functions

class HttpsCallableResult internal constructor(val data: Any?)
