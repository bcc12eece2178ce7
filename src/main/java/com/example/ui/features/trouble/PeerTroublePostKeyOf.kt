/*
 * Turns an index into the key function's result for the post at that index; an out-of-range index
 * throws.
 */
package com.example.ui.features.trouble

internal class PeerTroublePostKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<TroublePost>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
