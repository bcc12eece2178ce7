/*
 * Turns a per-item key function into an index-based one over items.
 */
package com.example.ui.features.studyplan.ai

internal class ItemKeyFn(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
