// Stand-in for firebase-messaging's RemoteMessage (no registry here serves the library): a pushed
// message's data, optional notification part and id, as the app's service reads them.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null,
    val messageId: String? = null,
) {
    class Notification(val title: String? = null, val body: String? = null)
}
