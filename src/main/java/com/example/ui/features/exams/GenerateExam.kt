/*
 * Builds an exam request from the screen's state holders and passes it to the view model's
 * generateAndPreloadExam in one call. Chapter configs are first mapped into section DTOs.
 * Difficulty totals, grade, book names and ids are then derived, each from chapter configs when
 * that map is non-empty and from the per-book or selected-book state otherwise. The title, primary
 * topic and duration come from user input with fixed fallbacks. Being suspend, it must run inside
 * a coroutine.
 */
package com.example.ui.features.exams

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.network.dto.ChapterExamSectionRequestDto

// Chapter configs take precedence over per-book configs and selected books when any are set.
private suspend fun generateExam(viewModel: ExamsViewModel, context: Context, chapterConfigs: MutableState<Map<String, ChapterQuestionConfig>>, questionConfigs: MutableState<Map<String, BookQuestionConfig>>, selectedBooks: MutableState<List<SelectedExamBook>>, examName: MutableState<String>, examType: MutableState<String>, attemptFilter: MutableState<ExamAttemptHistoryFilter>, examTimeMinutes: MutableState<String>) {
    // One section per chapter config; blank ids and an empty topic list become null, so they are
    // sent as null rather than as empty values.
    val chapterSectionRequests = chapterConfigs.value.values.map { config ->
        ChapterExamSectionRequestDto(
            bookId = config.bookId.ifBlank { null },
            bookName = config.bookName,
            grade = config.grade,
            chapterId = config.chapterId.ifBlank { null },
            chapterName = config.chapterName,
            topicNames = config.topics.takeIf { it.isNotEmpty() },
            easyCount = config.easyCount,
            mediumCount = config.mediumCount,
            hardCount = config.hardCount,
            veryHardCount = config.veryHardCount
        )
    }
    // Each difficulty total sums one source only: chapter configs with easyCount 3 and 2 give 5,
    // and per-book configs are then ignored.
    val easyCount = if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.sumOf { it.easyCount } else questionConfigs.value.values.sumOf { it.easyCount }
    val mediumCount = if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.sumOf { it.mediumCount } else questionConfigs.value.values.sumOf { it.mediumCount }
    val hardCount = if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.sumOf { it.hardCount } else questionConfigs.value.values.sumOf { it.hardCount }
    val veryHardCount = if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.sumOf { it.veryHardCount } else questionConfigs.value.values.sumOf { it.veryHardCount }
    // If every config totals 0, or there are none, count becomes 1.
    val count = (if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.sumOf { it.totalCount } else questionConfigs.value.values.sumOf { it.totalCount }).coerceAtLeast(1)
    val grades = if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.map { it.grade } else selectedBooks.value.map { it.grade }
    // Grades [10, 10] give 10, while [10, 11] or an empty list give null.
    val grade = grades.distinct().singleOrNull()
    val bookNames = (if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.map { it.bookName } else selectedBooks.value.map { it.bookName }).distinct()
    // Blank ids are dropped here; duplicates are removed at the call, and an empty list is passed
    // as null.
    val bookIds = if (chapterConfigs.value.isNotEmpty()) chapterConfigs.value.values.mapNotNull { it.bookId.ifBlank { null } } else selectedBooks.value.mapNotNull { it.id.ifBlank { null } }
    // The automatic title always uses selectedBooks, even when chapter configs drive the other
    // values; with no books selected the fixed fallback title is used.
    val autoExamTitle = selectedBooks.value.map { it.bookName }.distinct().takeIf { it.isNotEmpty() }?.joinToString(" و ", prefix = "آزمون ") ?: "آزمون شخصی"
    // A whitespace-only name counts as blank and falls back to the automatic title.
    val finalExamTitle = if (examName.value.isNotBlank()) examName.value.trim() else autoExamTitle
    val firstChapterConfig = chapterConfigs.value.values.firstOrNull()
    // The topic comes from the first non-null of: the first chapter config, the first selected
    // book's first chapter, that book's chapter field, then a fixed label.
    val chapterName = firstChapterConfig?.chapterName ?: selectedBooks.value.firstOrNull()?.chapters?.firstOrNull()?.chapterName ?: selectedBooks.value.firstOrNull()?.chapter ?: "مباحث انتخابی"
    // Empty or non-numeric time text gives 45 minutes.
    viewModel.generateAndPreloadExam(context = context, grade = grade, bookNames = bookNames, bookIds = bookIds.distinct().takeIf { it.isNotEmpty() }, type = examType.value, easyCount = easyCount, mediumCount = mediumCount, hardCount = hardCount, veryHardCount = veryHardCount, totalCount = count, attemptFilter = attemptFilter.value.apiValue, sections = chapterSectionRequests.takeIf { it.isNotEmpty() }, examName = finalExamTitle, primaryTopic = chapterName, durationMinutes = examTimeMinutes.value.toIntOrNull() ?: 45)
}
