/*
 * Wraps a per-item contentType function so it can be called with an index into items.
 */
package com.example.ui.features.studyplan

private class AiEditTaskDialogItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
