package com.example.data.repository

import android.util.Log
import com.example.data.ExamQuestion
import com.example.data.MyExamHistoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExamRepository.getExamSessionDetailsBlock(sessionId: String): MyExamHistoryItem? = withContext(Dispatchers.IO) {
    // The id is trimmed before both the format check and the request, so an id with stray leading
    // or trailing spaces still matches and is fetched.
    val normalizedId = sessionId.trim()
    // Ids that do not match UUID_REGEX return null without any network call.
    if (!ExamRepository.UUID_REGEX.matches(normalizedId)) {
        Log.d("ExamRepo", "Skipping backend fetch for legacy non-UUID exam id: $sessionId")
        return@withContext null
    }

    try {
        // The trimmed id is sent. The error log below prints the raw sessionId as it was passed
        // in.
        val response = apiService.getExamSessionDetails(normalizedId)
        if (response.isSuccessful) {
            val body = response.body()
            val details = body?.details
            if (details != null) {
                // Questions without a usable backend model fall back to a placeholder question
                val questions = details.questions?.mapIndexed { idx, qDto ->
                    qDto.question?.toDomainModel(idx, "دهم") ?: ExamQuestion(
                        qDto.order,
                        "دهم",
                        "ریاضی فیزیک",
                        details.subject ?: "هندسه",
                        details.topic ?: "",
                        "مفهومی",
                        "متوسط",
                        "تستی",
                        "",
                        listOf("گزینه ۱", "گزینه ۲", "گزینه ۳", "گزینه ۴"),
                        1,
                        "",
                        emptyList(),
                        false,
                        details.topic ?: "",
                        "بانک سوالات شتاب",
                        false,
                        emptyList(),
                        "",
                        backendId = qDto.questionId
                    )
                } ?: emptyList()

                // Keys are the question's order, not its list index, which is the same key the
                // save and submit paths use to look up selectedAnswers. Entries with a null
                // selectedOptionIndex add no key, so unanswered questions are simply absent. If
                // two entries share an order, the later one wins.
                val selectedAnswers = mutableMapOf<Int, Int>()
                val answersDto = details.questions ?: emptyList()
                answersDto.forEach { ans ->
                    val selIdx = ans.selectedOptionIndex
                    if (selIdx != null) {
                        selectedAnswers[ans.order] = selIdx
                    }
                }

                // toInt truncates the score, so 87.9 becomes 87. cachedAt is the local time of
                // this fetch. The backend timestamp only feeds date.
                MyExamHistoryItem(
                    id = details.id,
                    subject = details.title ?: details.subject ?: "آزمون شخصی",
                    topic = details.topic ?: "مبحث دلخواه",
                    questionCount = details.questionCount,
                    correctCount = details.correctCount,
                    incorrectCount = details.incorrectCount,
                    durationMinutes = details.durationMinutes,
                    date = formatIsoDateToPersian(details.createdAt),
                    scorePercentage = details.scorePercentage.toInt(),
                    questions = questions,
                    selectedAnswers = selectedAnswers,
                    examType = details.examType ?: "تستی",
                    difficulty = "متوسط",
                    source = "بانک سوالات شتاب",
                    cachedAt = System.currentTimeMillis()
                )
            } else {
                // A successful response whose body or details is null yields null, which callers
                // cannot tell apart from a rejected id.
                null
            }
        } else {
            // Any non-2xx response also yields null, and nothing is logged.
            null
        }
    } catch (e: Exception) {
        // Failures in the call or in the mapping above are logged and turned into null instead of
        // being thrown.
        Log.e("ExamRepo", "Error getting exam session details for $sessionId", e)
        null
    }
}
