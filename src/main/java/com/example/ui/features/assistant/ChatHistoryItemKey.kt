package com.example.ui.features.assistant

// Gives no value for any item.
object ChatHistoryItemKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type means null is the only possible result.
     */
    override fun invoke(item: Any?): Nothing? = null
}
