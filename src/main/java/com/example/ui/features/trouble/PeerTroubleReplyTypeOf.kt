/*
 * Turns an index into the content-type function's result for the reply at that index; an
 * out-of-range index throws.
 */
package com.example.ui.features.trouble

internal class PeerTroubleReplyTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<PostReply>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
