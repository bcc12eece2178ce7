package com.example.network

/**
 * Authentication state changes: the user logged out or the session expired.
 */
sealed interface AuthEvent {
    data object LoggedOut : AuthEvent
    /**
     * The default message applies when no text is passed; callers may give their own.
     */
    data class SessionExpired(
        val message: String = "\u0646\u0634\u0633\u062a \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0645\u0627 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627\u064b \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f."
    ) : AuthEvent
}
