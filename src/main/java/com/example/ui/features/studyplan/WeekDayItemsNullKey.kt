/*
 * A function that ignores its argument and always returns null.
 */
package com.example.ui.features.studyplan

private object WeekDayItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
