package com.example.ui.features.tickets

// Default lazy-list lambda: every item maps to null.
internal object TicketChatMessagesNoKey : (Any?) -> Nothing? {
    /**
     * The item is ignored, so no message gets its own key or content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
