// Stand-in for Cloud Firestore's annotation (the Firestore SDK is not served here): marks the
// field that the store fills with its own write time when the value is null.
package com.google.firebase.firestore

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FUNCTION)
annotation class ServerTimestamp
