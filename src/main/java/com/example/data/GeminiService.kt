/*
 * Forwards a prompt, question text and answer explanation to QuestionExplanationRepository and
 * flattens its result into a single string.
 */
package com.example.data

import com.example.data.repository.QuestionExplanationRepository
import com.example.data.repository.QuestionExplanationResult

/**
 * @deprecated Use [QuestionExplanationRepository] which routes through
 *   the backend and 9router.
 */
@Deprecated(
    "Use QuestionExplanationRepository which routes through backend and 9router",
    replaceWith = ReplaceWith("QuestionExplanationRepository().explainQuestion(userPrompt, questionText, answerExplanation)")
)
object GeminiService {

    /**
     * One repository instance, created on first use of the object, serves every call.
     */
    private val repository = QuestionExplanationRepository()

    suspend fun getAiResponse(
        userPrompt: String,
        questionText: String,
        answerExplanation: String
    ): String {
        // Success yields the explanation and Error yields messageFa, so both outcomes reach the
        // caller as a plain string.
        return when (val result = repository.explainQuestion(
            userPrompt,
            questionText,
            answerExplanation
        )) {
            is QuestionExplanationResult.Success -> result.explanation
            is QuestionExplanationResult.Error -> result.messageFa
        }
    }
}
