/*
 * Turns an index into the key function's result for the reply at that index; an out-of-range index
 * throws.
 */
package com.example.ui.features.trouble

internal class PeerTroubleReplyKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<PostReply>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
