/*
 * Turns a per-element key function into an index-based lookup over items.
 */
package com.example.ui.features.trouble

internal class ItemKeyOf<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    @Override
    public override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
