/*
 * Maps a lazy-list index to the key that the supplied function computes for that item.
 */
package com.example.ui.features.tickets

internal class TicketChatMessagesItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(
        items[index]
    )
}
