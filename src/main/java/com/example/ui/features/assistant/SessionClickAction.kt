/*
 * Function object that passes the captured session's id to the click callback.
 */
package com.example.ui.features.assistant

internal class SessionClickAction(private val onSessionClick: (String) -> Unit, private val session: ChatSession) : () -> Unit {
    override fun invoke() {
        onSessionClick(session.id)
    }
}
