/*
 * Function that returns null for any argument it is given.
 */
package com.example.ui.features.trouble

internal object PeerTroublePostKeyNull : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
