package com.example.ui.features.exams

// Default content type of lazy items: none.
private class SelectedBookCardDefaultContentType :
    (Any?) -> Nothing? {
    /**
     * Always null, so all items share one content type.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
