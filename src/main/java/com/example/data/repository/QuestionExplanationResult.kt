/*
 * Outcome of an explanation request: either the explanation text or a display message.
 */
package com.example.data.repository

sealed class QuestionExplanationResult {
    data class Success(val explanation: String) : QuestionExplanationResult()
    data class Error(val messageFa: String) : QuestionExplanationResult()
}
