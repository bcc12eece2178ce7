/*
 * Kinds of study session, each paired with a Persian title string.
 */
package com.example.ui.features.studyplan

enum class StudySessionType(val title: String) {
    LEARNING("مطالعه"),
    FILM("فیلم"),
    EXAM("تست"),
    REVIEW("مرور"),
    OTHER("سایر")
}
