/*
 * Adapts a per-item content-type function to the index-based form; an index outside items throws.
 */
package com.example.ui.features.studyplan.ai

internal class ItemContentTypeFn(
    private val contentType: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
