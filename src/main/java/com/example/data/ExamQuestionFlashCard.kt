/*
 * Holds the front and back text of one exam question's flash card.
 */
package com.example.data

data class ExamQuestionFlashCard(
    val front: String,
    val back: String
)
