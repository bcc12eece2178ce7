/*
 * Filter choices for study tasks: all, in progress, pending, completed.
 */
package com.example.ui.features.studyplan

enum class StudyTaskFilter { ALL, IN_PROGRESS, PENDING, COMPLETED }
