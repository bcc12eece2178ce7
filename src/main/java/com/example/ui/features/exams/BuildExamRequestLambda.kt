/*
 * Gathers the exam builder's Compose state into a single call to
 * ExamsViewModel.generateAndPreloadExam. When any chapter configs exist, counts, grade, book names
 * and book IDs come from them. Otherwise counts come from the per-book question configs, and
 * grade, names and IDs come from the selected books. Each state is read once at the start of
 * execute, so the values go out together.
 */
package com.example.ui.features.exams

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.network.dto.ChapterExamSectionRequestDto

/**
 * Holds the mutable state objects rather than their values, so execute reads whatever the UI holds
 * at the moment it runs.
 */
internal class BuildExamRequestLambda(
    private val defaultExamName: String,
    private val viewModel: ExamsViewModel,
    private val context: Context,
    private val chapterConfigsState: MutableState<Map<String, ChapterQuestionConfig>>,
    private val questionConfigsState: MutableState<Map<String, BookQuestionConfig>>,
    private val selectedBooksState: MutableState<List<SelectedExamBook>>,
    private val examNameState: MutableState<String>,
    private val examTypeState: MutableState<String>,
    private val attemptFilterState: MutableState<ExamAttemptHistoryFilter>,
    private val examTimeMinutesState: MutableState<String>
) {
    suspend fun execute() {
        val chapterConfigs = chapterConfigsState.value
        val questionConfigs = questionConfigsState.value
        val selectedBooks = selectedBooksState.value
        // Chapter-level configs take precedence over per-book configs when present.
        val useChapterLevel = chapterConfigs.isNotEmpty()
        // Builds one section per chapter config. Blank IDs and empty topic lists become null
        // instead of being sent empty.
        val chapterSections = chapterConfigs.values.map { config ->
            ChapterExamSectionRequestDto(
                config.bookId.takeIf { it.isNotBlank() },
                config.chapterId.takeIf { it.isNotBlank() },
                config.topicIds.takeIf { it.isNotEmpty() },
                config.bookName,
                config.grade,
                config.chapterName,
                config.topics.takeIf { it.isNotEmpty() },
                config.easyCount,
                config.mediumCount,
                config.hardCount,
                config.veryHardCount
            )
        }

        // Each difficulty count is summed over the chosen source. For example, two chapter configs
        // with easyCount 3 and 4 give 7.
        val easyCount = if (useChapterLevel) {
            chapterConfigs.values.sumOf { it.easyCount }
        } else {
            questionConfigs.values.sumOf { it.easyCount }
        }
        val mediumCount = if (useChapterLevel) {
            chapterConfigs.values.sumOf { it.mediumCount }
        } else {
            questionConfigs.values.sumOf { it.mediumCount }
        }
        val hardCount = if (useChapterLevel) {
            chapterConfigs.values.sumOf { it.hardCount }
        } else {
            questionConfigs.values.sumOf { it.hardCount }
        }
        val veryHardCount = if (useChapterLevel) {
            chapterConfigs.values.sumOf { it.veryHardCount }
        } else {
            questionConfigs.values.sumOf { it.veryHardCount }
        }
        // The total is floored at 1, so with no configs at all, a sum of 0 is sent as 1.
        val totalCount = (
            if (useChapterLevel) {
                chapterConfigs.values.sumOf { it.totalCount }
            } else {
                questionConfigs.values.sumOf { it.totalCount }
            }
        ).coerceAtLeast(1)

        // A grade is sent only when every entry shares one value. Grades 10 and 10 give 10, while
        // 10 and 11, or no entries, give null.
        val gradeValue = if (useChapterLevel) {
            chapterConfigs.values.map { it.grade }.distinct().singleOrNull()
        } else {
            selectedBooks.map { it.grade }.distinct().singleOrNull()
        }
        val bookNames = if (useChapterLevel) {
            chapterConfigs.values.map { it.bookName }.distinct()
        } else {
            selectedBooks.map { it.bookName }.distinct()
        }
        // Blank IDs are dropped and duplicates removed. An empty result is later passed as null.
        val bookIds = if (useChapterLevel) {
            chapterConfigs.values.mapNotNull { it.bookId.takeIf(String::isNotBlank) }
        } else {
            selectedBooks.mapNotNull { it.id.takeIf(String::isNotBlank) }
        }.distinct()
        // A typed name is trimmed. A blank or whitespace-only name falls back to defaultExamName.
        val generatedExamName = if (examNameState.value.isNotBlank()) examNameState.value.trim() else defaultExamName
        // The chapter name is taken from the first chapter config, then the first chapter of the
        // first selected book, then that book's chapter field. If all are null, the call below
        // sends a fixed label instead and returns.
        val chapterValue = chapterConfigs.values.firstOrNull()?.chapterName
            ?: selectedBooks.firstOrNull()?.chapters?.firstOrNull()?.chapterName
            ?: selectedBooks.firstOrNull()?.chapter
            ?: return run {
                // Same arguments as the main call, except the chapter argument is the fixed label.
                viewModel.generateAndPreloadExam(
                    context,
                    gradeValue,
                    bookNames,
                    bookIds.takeIf { it.isNotEmpty() },
                    examTypeState.value,
                    easyCount,
                    mediumCount,
                    hardCount,
                    veryHardCount,
                    totalCount,
                    attemptFilterState.value.apiValue,
                    chapterSections.takeIf { it.isNotEmpty() },
                    generatedExamName,
                    "مباحث انتخابی",
                    examTimeMinutesState.value.toIntOrNull() ?: 45
                )
            }

        // Exam time that is blank or not an integer falls back to 45 minutes.
        viewModel.generateAndPreloadExam(
            context,
            gradeValue,
            bookNames,
            bookIds.takeIf { it.isNotEmpty() },
            examTypeState.value,
            easyCount,
            mediumCount,
            hardCount,
            veryHardCount,
            totalCount,
            attemptFilterState.value.apiValue,
            chapterSections.takeIf { it.isNotEmpty() },
            generatedExamName,
            chapterValue,
            examTimeMinutesState.value.toIntOrNull() ?: 45
        )
    }
}
