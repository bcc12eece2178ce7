package com.example.network

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Holds the application context for code with no other way to it, and announces session changes:
 * when the backend rejects the saved token (HTTP 401), the session is cleared and
 * [AuthEvent.SessionExpired] is emitted on [authEvents], which the activity turns into the login
 * screen.
 */
object SessionManager {
    @Volatile
    private var appContext: Context? = null

    private val _authEvents = MutableSharedFlow<AuthEvent>(extraBufferCapacity = 1)
    val authEvents: SharedFlow<AuthEvent> = _authEvents.asSharedFlow()

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun getAppContext(): Context =
        appContext ?: throw IllegalStateException("SessionManager is not initialized")

    /**
     * Called by [ApiClient] when a request sent with [rejectedToken] gets 401. A token that has
     * already been replaced by a newer login ends nothing.
     */
    internal fun onUnauthorized(tokenManager: TokenManager, rejectedToken: String) {
        if (tokenManager.clearSessionIfCurrent(rejectedToken)) {
            _authEvents.tryEmit(AuthEvent.SessionExpired())
        }
    }
}
