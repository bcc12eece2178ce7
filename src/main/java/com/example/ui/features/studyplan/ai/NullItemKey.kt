/*
 * A key function that yields null for any item given.
 */
package com.example.ui.features.studyplan.ai

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
