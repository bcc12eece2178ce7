/*
 * Supplies a content type function that gives null for every item.
 */
package com.example.ui.features.studyplan

private fun AiEditTaskDialogNullContentType(): (Any?) -> Any? = {
    null
}
