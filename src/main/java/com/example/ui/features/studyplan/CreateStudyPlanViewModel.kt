package com.example.ui.features.studyplan

/**
 * Each option pairs an uppercase code key with its Persian title.
 */
val DEFAULT_STUDY_SESSION_TYPES = listOf(
    SessionTypeOption(code = "TRAINING", title = "مطالعه"),
    SessionTypeOption(code = "FILM", title = "فیلم"),
    SessionTypeOption(code = "EXAM", title = "تست"),
    SessionTypeOption(code = "REVIEW", title = "مرور")
)
