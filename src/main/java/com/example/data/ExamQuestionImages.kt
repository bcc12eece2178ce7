/*
 * Resolves an exam question's question and answer images, preferring each list and falling back to
 * the single q or a string when that list is empty.
 */
package com.example.data

data class ExamQuestionImages(
    val questionImages: List<String> = emptyList(),
    val answerImages: List<String> = emptyList(),
    val q: String? = null,
    val a: String? = null
) {
    val resolvedQuestionImages: List<String>
        get() = when {
            questionImages.isNotEmpty() -> questionImages
            // Reached only when questionImages is empty; a null or blank q gives an empty list, so
            // firstQuestionImage is null.
            !q.isNullOrBlank() -> listOf(q)
            else -> emptyList()
        }

    val resolvedAnswerImages: List<String>
        get() = when {
            answerImages.isNotEmpty() -> answerImages
            !a.isNullOrBlank() -> listOf(a)
            else -> emptyList()
        }

    val firstQuestionImage: String?
        get() = resolvedQuestionImages.firstOrNull()

    val firstAnswerImage: String?
        get() = resolvedAnswerImages.firstOrNull()
}
