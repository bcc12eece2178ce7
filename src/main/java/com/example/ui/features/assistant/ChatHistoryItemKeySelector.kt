package com.example.ui.features.assistant

// Maps a list position to the key of the item at that position.
class ChatHistoryItemKeySelector(private val key: (Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    /**
     * The item is read from items at call time, so an index past the end throws.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
