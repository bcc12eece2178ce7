package com.example.data

/**
 * The four sections of a worked answer; an absent section is an empty string.
 */
data class ExamQuestionExplanation(
    val understandingTheQuestion: String = "",
    val conceptReview: String = "",
    val stepByStepSolution: String = "",
    val whyOthersAreWrong: String = ""
)
