package com.example.ui.features.assistant

// Maps a list position to the content type of the item at that position.
class ChatHistoryItemTypeSelector(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * The result may be null; an index past the end of items throws.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
