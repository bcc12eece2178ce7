/*
 * A content type function that ignores its argument and returns null; INSTANCE is shared.
 */
package com.example.ui.features.trouble

internal class NullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = NullContentType()
    }
}
