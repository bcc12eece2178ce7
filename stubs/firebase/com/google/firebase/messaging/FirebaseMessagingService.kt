// Stand-in for firebase-messaging's FirebaseMessagingService (no registry here serves the library):
// only the members the app's service overrides. Nothing delivers push messages to it on this
// machine; a test may call onMessageReceived or onNewToken itself.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
