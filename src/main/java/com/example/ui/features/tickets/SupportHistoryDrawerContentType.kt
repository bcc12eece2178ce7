/*
 * Maps a lazy-list index to the content type that the supplied function computes for the item at
 * that index.
 */
package com.example.ui.features.tickets

internal class SupportHistoryDrawerContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(
        items[index]
    )
}
