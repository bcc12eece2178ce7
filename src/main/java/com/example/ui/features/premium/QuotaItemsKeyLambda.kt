/*
 * Gives a row's key by applying key to the item at the index.
 */
package com.example.ui.features.premium

class QuotaItemsKeyLambda(
    private val key: Function1<Any, Any>,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
