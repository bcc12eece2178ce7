/*
 * Turns a per-item content-type function into one that takes an index into the items list.
 */
package com.example.ui.features.studyplan

private class WeekDayItemsContentType(
    private val contentType: (WeekDayItem) -> Any?,
    private val items: List<WeekDayItem>
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? = contentType(items[idx])
}
