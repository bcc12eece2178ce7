/*
 * Five subjects, each mapped to its own accent by SubjectAccents.get.
 */
package com.example.ui.features.studyplan.ai

enum class SubjectType {
    BIOLOGY,
    MATH,
    CHEMISTRY,
    PHYSICS,
    ENGLISH
}
