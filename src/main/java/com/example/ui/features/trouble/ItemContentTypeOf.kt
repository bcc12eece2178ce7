/*
 * Turns a per-element contentType function into an index-based lookup over items.
 */
package com.example.ui.features.trouble

internal class ItemContentTypeOf<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    @Override
    public override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
