/*
 * Gives a row's content type by applying contentType to the item at the index.
 */
package com.example.ui.features.premium

class QuotaItemsContentTypeLambda(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
