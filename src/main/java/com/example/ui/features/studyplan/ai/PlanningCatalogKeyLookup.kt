package com.example.ui.features.studyplan.ai

// Maps a list index to the key of the catalog item at that index.
internal class PlanningCatalogKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException; nothing clamps it.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
