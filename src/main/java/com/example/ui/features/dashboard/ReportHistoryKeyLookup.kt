/*
 * Turns an item key function into an index-based lookup that returns non-null keys.
 */
package com.example.ui.features.dashboard

class ReportHistoryKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
