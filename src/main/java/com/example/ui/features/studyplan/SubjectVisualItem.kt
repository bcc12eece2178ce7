package com.example.ui.features.studyplan

/**
 * A book offered on the add-session screen; fieldOfStudy lists the majors it belongs to, empty or
 * "COMMON" for every major.
 */
data class SubjectVisualItem(
    val id: String,
    val name: String,
    val minimalName: String = name,
    val fieldOfStudy: List<String> = emptyList(),
    val chapters: List<ChapterVisualItem> = emptyList()
)
