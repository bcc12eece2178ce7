/*
 * Turns an index into the content-type function's result for the post at that index; an
 * out-of-range index throws.
 */
package com.example.ui.features.trouble

internal class PeerTroublePostTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<TroublePost>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
