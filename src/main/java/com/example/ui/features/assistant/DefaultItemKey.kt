/*
 * Key function that gives every item a null key.
 */
package com.example.ui.features.assistant

internal object DefaultItemKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
