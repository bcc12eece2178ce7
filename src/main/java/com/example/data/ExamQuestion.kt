package com.example.data

/**
 * One exam question as shown and stored locally. answer is the 1-based number of the correct
 * option; optionIds holds the server ids of the options, in option order, for sending answers.
 */
data class ExamQuestion(
    val order: Int,
    val grade: String,
    val field: String,
    val book: String,
    val chapter: String,
    val topic: String,
    val level: String,
    val type: String,
    val question: String,
    val options: List<String>,
    val answer: Int,
    val explanation: String,
    val questionImages: List<String>,
    val hasImage: Boolean,
    val imageDescription: String,
    val source: String,
    val isFavorite: Boolean,
    val favoriteGroups: List<String>,
    val lastSeenAt: String,
    val images: ExamQuestionImages? = null,
    val explanationObj: ExamQuestionExplanation? = null,
    val flashCard: ExamQuestionFlashCard? = null,
    val backendId: String? = null,
    val optionIds: List<String> = emptyList()
)
