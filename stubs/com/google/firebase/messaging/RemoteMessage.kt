// Stand-in for Firebase Cloud Messaging's RemoteMessage (the push service is not to be had here):
// a message's sender ("/topics/<name>" for a topic message) and its data.
package com.google.firebase.messaging

class RemoteMessage(val from: String?, val data: Map<String, String>)
