/*
 * Distinguishes three kinds of time field: study, practice and exam review.
 */
package com.example.ui.features.studyplan.ai

enum class TimeFieldKind { STUDY, PRACTICE, EXAM_REVIEW }
