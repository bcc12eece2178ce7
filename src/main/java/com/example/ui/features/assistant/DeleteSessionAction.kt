/*
 * Function object that passes the captured session's id to the delete callback.
 */
package com.example.ui.features.assistant

internal class DeleteSessionAction(private val onDeleteSession: (String) -> Unit, private val session: ChatSession) : () -> Unit {
    override fun invoke() {
        onDeleteSession(session.id)
    }
}
