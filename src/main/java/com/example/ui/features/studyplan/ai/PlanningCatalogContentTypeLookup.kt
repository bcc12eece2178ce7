package com.example.ui.features.studyplan.ai

// Maps a list index to the content type of the catalog item at that index.
internal class PlanningCatalogContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Same bounds rule as the key lookup: the index must fall within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
