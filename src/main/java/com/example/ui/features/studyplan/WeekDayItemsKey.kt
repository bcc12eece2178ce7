/*
 * Turns a per-item key function into one that takes an index into the items list.
 */
package com.example.ui.features.studyplan

private class WeekDayItemsKey(
    private val key: (WeekDayItem) -> Any,
    private val items: List<WeekDayItem>
) : (Int) -> Any {
    override fun invoke(idx: Int): Any = key(items[idx])
}
