/*
 * Sort choices for study tasks: default, by duration, or priority.
 */
package com.example.ui.features.studyplan

enum class StudyTaskSortOrder { DEFAULT, DURATION, PRIORITY }
