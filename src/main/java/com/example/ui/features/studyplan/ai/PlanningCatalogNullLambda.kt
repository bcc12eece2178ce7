package com.example.ui.features.studyplan.ai

// Default content type for catalog list items: always null.
internal object PlanningCatalogNullLambda : (Any?) -> Nothing? {
    /**
     * Ignores its argument, so every item reports the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
