/*
 * Turns an index into a content type by applying contentType to the item at that index.
 */
package com.example.ui.features.assistant

internal class ContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
