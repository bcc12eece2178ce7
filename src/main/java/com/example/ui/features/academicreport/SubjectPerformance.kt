/*
 * A subject's percentage score; the reason and suggested action default to empty strings.
 */
package com.example.ui.features.academicreport

data class SubjectPerformance(
    val name: String,
    val percentage: Int,
    val reason: String = "",
    val suggestedAction: String = ""
)
