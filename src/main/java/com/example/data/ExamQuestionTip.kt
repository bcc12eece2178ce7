/*
 * Pairs a tip's type label with its text content.
 */
package com.example.data

data class ExamQuestionTip(
    val type: String,
    val content: String
)
