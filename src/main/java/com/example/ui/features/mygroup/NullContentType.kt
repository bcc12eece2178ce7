/*
 * A content-type function that returns null for every item, whatever it is given.
 */
package com.example.ui.features.mygroup

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
