package com.example.ui.main

class ExamItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // All items share the same (null) content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        // Reading the item still makes an out-of-range index throw.
        items[index]
        return null
    }
}
