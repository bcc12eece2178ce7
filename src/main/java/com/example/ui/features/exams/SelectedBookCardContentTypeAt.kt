/*
 * Maps a list index to its item's content type by applying contentType.
 */
package com.example.ui.features.exams

private class SelectedBookCardContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
