/*
 * Refreshes the per-chapter question-count settings for every selected exam book by asking the
 * view model how many easy, medium, hard and very hard questions exist under the current exam type
 * and attempt filter. It edits a mutable copy of the chapter config map, keyed by book id and
 * chapter, and reuses an existing entry or builds a new one. The whole copy is published back to
 * state in one assignment at the end. A failed fetch keeps the prior entry, while coroutine
 * cancellation is rethrown. Fetches run one at a time, books first, then each book's chapters.
 */
package com.example.ui.features.exams

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

// Loads the available question counts for every selected chapter and updates the chapter configs.
internal suspend fun loadChapterQuestionConfigs(
    viewModel: ExamsViewModel,
    chapterConfigsByBook: MutableState<Map<String, ChapterQuestionConfig>>,
    questionConfigsByBook: MutableState<Map<String, BookQuestionConfig>>,
    selectedExamBooks: MutableState<List<SelectedExamBook>>,
    selectedExamType: MutableState<String>,
    historyFilter: MutableState<ExamAttemptHistoryFilter>
) {

    // Editing a copy means observers of the state see a single update at the end rather than one
    // per chapter.
    val chapterConfigs = chapterConfigsByBook.value.toMutableMap()

    val questionConfigs = questionConfigsByBook.value.toMutableMap()

    selectedExamBooks.value.forEach { book ->

        val chapters = book.chapters.ifEmpty {
            // A book with no chapter list is treated as one chapter with a blank id, built from
            // the book's own chapter name and topics.
            listOf(
                SelectedBookChapter(
                    chapterId = "",
                    chapterName = book.chapter,
                    topics = book.topics
                )
            )
        }

        chapters.forEach { chapter ->
            val safeId = chapter.chapterId.ifBlank {
                // A blank id falls back to the name so the key still differs per chapter; two
                // chapters sharing a key in one book collapse into one entry.
                chapter.chapterName
            }

            val key = "${book.id}_$safeId"
            // An existing entry keeps the counts the user already chose; they are only clamped
            // after the fetch.
            val existing = chapterConfigs[key] ?: ChapterQuestionConfig(
                configId = key,
                bookId = book.id,
                bookName = book.bookName,
                grade = book.grade,
                chapterId = chapter.chapterId,
                chapterName = chapter.chapterName,
                topics = chapter.topics,
                topicIds = chapter.topicIds,
                gradientColors = book.gradientColors
            )

            try {
                // Blank or empty filters are sent as null rather than as empty lists, but the book
                // name is always sent.
                val counts = viewModel.fetchAvailableQuestionCounts(
                    bookIds = book.id.takeIf { it.isNotBlank() }?.let {
                        listOf(it)
                    },
                    chapterIds = chapter.chapterId.takeIf { it.isNotBlank() }?.let {
                        listOf(it)
                    },
                    topicIds = chapter.topicIds.takeIf { it.isNotEmpty() },
                    grade = book.grade,
                    bookNames = listOf(book.bookName),
                    chapterNames = chapter.chapterName.takeIf { it.isNotBlank() }?.let {
                        listOf(it)
                    },
                    topicNames = chapter.topics.takeIf { it.isNotEmpty() },
                    type = selectedExamType.value,
                    attemptFilter = historyFilter.value.apiValue
                )

                val availableEasy = counts.easy
                val availableMedium = counts.medium
                val availableHard = counts.hard
                // For example, if 1 easy question is available and the total is 5, an unset easy
                // count becomes 1, and a chosen count of 4 with 6 available stays 4.
                val availableVeryHard = counts.veryHard

                // Unset counts get a small default when questions exist; set counts are capped at what is available.
                chapterConfigs[key] = existing.copy(
                    easyCount = if (existing.easyCount == 0 && counts.total > 0) 2.coerceAtMost(availableEasy) else existing.easyCount.coerceAtMost(availableEasy),
                    mediumCount = if (existing.mediumCount == 0 && counts.total > 0) 3.coerceAtMost(availableMedium) else existing.mediumCount.coerceAtMost(availableMedium),
                    hardCount = if (existing.hardCount == 0 && counts.total > 0) 2.coerceAtMost(availableHard) else existing.hardCount.coerceAtMost(availableHard),
                    veryHardCount = if (existing.veryHardCount == 0 && counts.total > 0) 1.coerceAtMost(availableVeryHard) else existing.veryHardCount.coerceAtMost(availableVeryHard),
                    maxEasy = availableEasy,
                    maxMedium = availableMedium,
                    maxHard = availableHard,
                    maxVeryHard = availableVeryHard
                )
            } catch (e: CancellationException) {
                // Rethrowing lets the caller's scope stop the loop instead of the cancellation
                // being handled as a failed fetch.
                throw e
            } catch (_: Exception) {
                // Any other failure stores the entry unchanged, so the chapter still appears with
                // its earlier or newly built values.
                chapterConfigs[key] = existing
            }
        }
    }

    chapterConfigsByBook.value = chapterConfigs

    questionConfigsByBook.value = questionConfigs
}
