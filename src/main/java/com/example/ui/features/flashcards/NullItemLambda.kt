/*
 * Item function that returns null for any input and ignores the item.
 */
package com.example.ui.features.flashcards

object NullItemLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
