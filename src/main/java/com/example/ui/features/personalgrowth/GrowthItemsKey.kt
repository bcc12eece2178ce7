/*
 * Maps a list index to the key computed for the item there.
 */
package com.example.ui.features.personalgrowth

class GrowthItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? = key(items[itemIndex])
}
