/*
 * Builds a list key from an index and the item at that index.
 */
package com.example.ui.main

class ExamItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
