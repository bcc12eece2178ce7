/*
 * Holds one exam's id and title plus optional planning attributes that default to null.
 */
package com.example.domain.model

data class PlanningExamMembership(
    val examId: String,
    val title: String,
    val targetScore: Double? = null,
    val importance: String? = null,
    val daysUntilExam: Int? = null
)
