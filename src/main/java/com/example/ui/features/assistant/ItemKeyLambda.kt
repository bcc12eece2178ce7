/*
 * Turns an index into a list key by applying key to the item at that index.
 */
package com.example.ui.features.assistant

internal class ItemKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
