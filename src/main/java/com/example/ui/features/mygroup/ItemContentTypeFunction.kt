/*
 * Turns a per-item content-type function into an index-based one by passing it items[index].
 */
package com.example.ui.features.mygroup

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
