/*
 * Maps a list index to the key of the item there.
 */
package com.example.ui.features.exams

private class SelectedBookCardKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
