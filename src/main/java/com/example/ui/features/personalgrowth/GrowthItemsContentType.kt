/*
 * Maps a list index to the content type computed for that item.
 */
package com.example.ui.features.personalgrowth

class GrowthItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(itemIndex: Int): Any? = contentType(items[itemIndex])
}
