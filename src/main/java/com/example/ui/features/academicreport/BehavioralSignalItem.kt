/*
 * Carries one behavioral signal's type, title, description and severity as strings.
 */
package com.example.ui.features.academicreport

data class BehavioralSignalItem(
    val type: String,
    val title: String,
    val description: String,
    val severity: String
)
