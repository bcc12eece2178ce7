/*
 * Holds one catalog book: its identifiers, gradient colors and chapters.
 */
package com.example.ui.features.exams

import androidx.compose.ui.graphics.Color

data class CatalogBook(
    val id: String,
    val name: String,
    val gradientColors: List<Color>,
    val chapters: List<CatalogChapter>
)
