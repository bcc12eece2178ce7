/*
 * A key function that ignores its item and always returns null.
 */
package com.example.ui.features.studyplan

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
