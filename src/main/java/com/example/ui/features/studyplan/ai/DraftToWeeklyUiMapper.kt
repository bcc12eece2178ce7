/*
 * Turns an AI plan draft into the day cards shown in the weekly UI, filling in dates, clock times,
 * rest slots and labels. mapDraftToDays builds lookup maps once, from published tasks and the
 * chapter catalog, then passes them with each day to mapDay in sequence order. mapDay walks a
 * day's items in order and keeps a running minute-of-day cursor, so items and rests without
 * explicit times are laid out back to back. Times are read with parseTime and written with
 * formatTime, then converted to Persian numerals.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.date.DateTransformer
import com.example.domain.date.JalaliDate
import com.example.domain.model.PlanDraft
import com.example.domain.model.PlanDraftDay
import com.example.domain.model.PlanDraftItem
import com.example.domain.model.PlanDraftRestBlock
import com.example.ui.core.toPersianNumber
import com.example.ui.features.studyplan.ai.mapActivityTypeToPersian as mapActivityTypeToPersianFromMapper
import java.time.LocalDate
import java.util.Locale

object DraftToWeeklyUiMapper {
    /**
     * Maps a [PlanDraft] into a list of [AiWeeklyDay]s for UI rendering.
     */
    fun mapDraftToDays(
        draft: PlanDraft,
        publishedDays: List<AiWeeklyDay> = emptyList(),
        availableChapters: List<AvailableChapterUiModel> = emptyList(),
        todayGregorian: LocalDate = DateTransformer.getTodayGregorian()
    ): List<AiWeeklyDay> {
        // If the injected Gregorian date cannot be converted, this falls back to the device's
        // current Jalali date, so the two "today" values can disagree when a custom todayGregorian
        // is passed.
        val todayJalali = try {
            DateTransformer.fromGregorianIsoToJalali(todayGregorian.toString())
        } catch (e: Throwable) {
            DateTransformer.getTodayJalali()
        }

        val allPublishedTasks = publishedDays.flatMap { it.tasks }
        // Null and blank keys are dropped so they never match. associateBy keeps the last task for
        // a repeated key, so a later published task overrides an earlier one with the same key.
        val publishedTasksByCandKey = allPublishedTasks.filter { !it.candidateKey.isNullOrBlank() }.associateBy { it.candidateKey!! }
        val publishedTasksByTopicId = allPublishedTasks.filter { !it.topicId.isNullOrBlank() }.associateBy { it.topicId!! }
        val publishedTasksByBookId = allPublishedTasks.filter { !it.bookId.isNullOrBlank() }.associateBy { it.bookId!! }

        // Keyed by chapterId but looked up below with an item's topicId, so a topic id is matched
        // against chapter ids.
        val chapterByTopicId = availableChapters.associateBy { it.chapterId }
        // Only the first chapter of each book is used later, as the last book-name fallback.
        val chaptersByBookId = availableChapters.groupBy { it.bookId }

        // The index after sorting is the day offset used by the date fallbacks in mapDay.
        return draft.output.days
            .sortedBy { it.sequence }
            .mapIndexed { indexFromDay, day ->
                mapDay(
                    day = day,
                    index = indexFromDay,
                    todayGregorian = todayGregorian,
                    todayJalali = todayJalali,
                    knownTasksByCand = publishedTasksByCandKey,
                    knownTasksByTopic = publishedTasksByTopicId,
                    knownTasksByBook = publishedTasksByBookId,
                    chaptersByTopicId = chapterByTopicId,
                    chaptersByBookId = chaptersByBookId
                )
            }
    }

    private fun mapDay(
        day: PlanDraftDay,
        index: Int,
        todayGregorian: LocalDate,
        todayJalali: JalaliDate,
        knownTasksByCand: Map<String, AiWeeklyStudyTask> = emptyMap(),
        knownTasksByTopic: Map<String, AiWeeklyStudyTask> = emptyMap(),
        knownTasksByBook: Map<String, AiWeeklyStudyTask> = emptyMap(),
        chaptersByTopicId: Map<String, AvailableChapterUiModel> = emptyMap(),
        chaptersByBookId: Map<String, List<AvailableChapterUiModel>> = emptyMap()
    ): AiWeeklyDay {
        val dateIso = day.date
        // An unparseable date falls back to today plus the day's sorted position, e.g. index 2
        // becomes today + 2 days.
        val gDate = try {
            LocalDate.parse(dateIso)
        } catch (e: Throwable) {
            todayGregorian.plusDays(index.toLong())
        }
        
        // The Jalali date is computed separately from gDate, so a blank date uses the offset
        // directly and a conversion failure uses the same offset.
        val jDate = try {
            if (dateIso.isNotBlank()) {
                DateTransformer.fromGregorianIsoToJalali(dateIso)
            } else {
                todayJalali.plusDays(index)
            }
        } catch (e: Throwable) {
            todayJalali.plusDays(index)
        }

        var currentTimeMinutes = 480 // Start planning from 08:00 AM by default fallback
        
        val restBlocksByAfterKey = day.restBlocks.associateBy { it.afterCandidateKey }
        val tasks = mutableListOf<AiWeeklyStudyTask>()

        // Each item's plannedMinutes is clamped to at least 1, so zero or negative durations still
        // give a visible slot.
        day.items.sortedBy { it.sequence }.forEach { item ->
            val durMinutes = item.plannedMinutes.coerceAtLeast(1)
            
            val parsedStart = parseTime(item.startTime)
            val parsedEnd = parseTime(item.endTime)
            // Start is taken from the explicit start, else from the end minus the duration
            // (clamped at midnight), else from the cursor. Example: no times, cursor 480, 45
            // minutes gives 08:00–08:45.
            val startMin = parsedStart
                ?: parsedEnd?.let { (it - durMinutes).coerceAtLeast(0) }
                ?: currentTimeMinutes
            val endMin = parsedEnd ?: (startMin + durMinutes)
            
            // The cursor only moves forward, so an item with earlier explicit times never pulls
            // later untimed items back.
            currentTimeMinutes = maxOf(currentTimeMinutes, endMin)

            // Find if there is a rest block following this item
            val rb = restBlocksByAfterKey[item.candidateKey]
            // This value is kept even when zero or negative, but resolveRestTimes returns null
            // then, so no rest window or rest task appears.
            val restMins = rb?.restMinutes ?: 0
            
            // The rest window is resolved after the cursor passed this item, so an untimed rest
            // starts at the item's end: an item ending at 08:45 with 15 rest minutes gives
            // 08:45–09:00 and moves the cursor to 540.
            val restTimes = resolveRestTimes(rb, currentTimeMinutes)
            val restStartStr = restTimes?.first?.let { formatTime(it) }
            val restEndStr = restTimes?.second?.let { formatTime(it) }
            
            if (restTimes != null) {
                currentTimeMinutes = maxOf(currentTimeMinutes, restTimes.second)
            }

            // Propagate labels & chapter references across publications & catalog
            val candKey = item.candidateKey?.takeIf { it.isNotBlank() }
            // Published tasks are matched by candidate key, then topic id, then book id, and the
            // label chains below try them in that order.
            val knownDeep = candKey?.let { knownTasksByCand[it] }
            
            val topicId = item.topicId?.takeIf { it.isNotBlank() }
            val knownTopic = topicId?.let { knownTasksByTopic[it] }

            val bookId = item.bookId?.takeIf { it.isNotBlank() }
            val knownBook = bookId?.let { knownTasksByBook[it] }
            
            val catDeep = topicId?.let { chaptersByTopicId[it] }
            val catBook = bookId?.let { chaptersByBookId[it]?.firstOrNull() }

            // Book title chain: the draft's own name, then published titles, then catalog names,
            // then the default label. Published titles equal to that default label are skipped, so
            // a stored placeholder cannot hide a catalog name.
            val resolvedBook = item.bookName?.takeIf { it.isNotBlank() }
                ?: (knownDeep?.subjectTitle?.takeIf { it.isNotBlank() && it != "درس" })
                ?: (knownTopic?.subjectTitle?.takeIf { it.isNotBlank() && it != "درس" })
                ?: (knownBook?.subjectTitle?.takeIf { it.isNotBlank() && it != "درس" })
                ?: catDeep?.bookName?.takeIf { it.isNotBlank() }
                ?: catBook?.bookName?.takeIf { it.isNotBlank() }
                ?: "درس"

            // Chapter chain prefers chapter name, then topic name. Unlike the book chain, it has
            // no book-level published or catalog fallback.
            val resolvedChapter = item.chapterName?.takeIf { it.isNotBlank() }
                ?: item.topicName?.takeIf { it.isNotBlank() }
                ?: (knownDeep?.chapter?.takeIf { it.isNotBlank() && it != "مبحث" })
                ?: (knownTopic?.chapter?.takeIf { it.isNotBlank() && it != "مبحث" })
                ?: catDeep?.chapterName?.takeIf { it.isNotBlank() }
                ?: "مبحث"

            // Book and chapter are joined with a space and passed as one string to
            // parseSubjectType.
            val subjectType = parseSubjectType("$resolvedBook $resolvedChapter")

            tasks.add(
                AiWeeklyStudyTask(
                    id = item.candidateKey,
                    subjectType = subjectType,
                    subjectTitle = resolvedBook,
                    chapter = resolvedChapter,
                    startTime = toPersianNumber(formatTime(startMin)),
                    endTime = toPersianNumber(formatTime(endMin)),
                    durationMinutes = durMinutes,
                    categoryChip = mapActivityTypeToPersianFromMapper(item.activityType),
                    restAfterMinutes = restMins,
                    restStartTime = restStartStr?.let { toPersianNumber(it) },
                    restEndTime = restEndStr?.let { toPersianNumber(it) },
                    rawActivityType = item.activityType,
                    candidateKey = item.candidateKey,
                    topicId = item.topicId,
                    bookId = item.bookId,
                    sequence = item.sequence.toDouble()
                )
            )

            // Emit dedicated rest block task inside the draft day card
            if (rb != null && restTimes != null && rb.restMinutes > 0) {
                // The rest is added as its own task right after the item, with id "rest:" plus the
                // block key. It is added only when a window was resolved and restMinutes is
                // positive.
                tasks.add(
                    AiWeeklyStudyTask(
                        id = "rest:${rb.key}",
                        subjectType = SubjectType.BIOLOGY,
                        subjectTitle = "استراحت",
                        chapter = "استراحت و بازیابی انرژی",
                        startTime = toPersianNumber(formatTime(restTimes.first)),
                        endTime = toPersianNumber(formatTime(restTimes.second)),
                        durationMinutes = rb.restMinutes,
                        categoryChip = "استراحت",
                        isRest = true,
                        candidateKey = null,
                        sequence = rb.sequence.toDouble()
                    )
                )
            }
        }

        // When the date is blank, the id falls back to sequence and index. totalStudyHours uses
        // integer division (150 minutes gives 2). sessionCount counts draft items, not rest tasks.
        // isPast and isReadOnly are true only for dates strictly before today, so today stays
        // editable.
        return AiWeeklyDay(
            id = dateIso.ifBlank { "draft_day_${day.sequence}_$index" },
            dayName = DateTransformer.getPersianDayOfWeekName(gDate),
            dayNumberPersian = toPersianNumber(jDate.day),
            monthNamePersian = jDate.getMonthName(),
            totalStudyHours = day.plannedMinutes / 60,
            sessionCount = day.items.size,
            tasks = tasks,
            aiInsight = if (day.remainingMinutes > 0) "زمان باقی‌مانده این روز: ${toPersianNumber(day.remainingMinutes)} دقیقه" else "",
            totalRestMinutes = day.totalRestMinutes,
            isPast = gDate.isBefore(todayGregorian),
            isReadOnly = gDate.isBefore(todayGregorian),
            dateIso = dateIso,
            availableMinutes = day.availableMinutes
        )
    }

    /**
     * Returns null for a missing block or non-positive minutes. Two explicit times are used as
     * given, even if their span differs from restMinutes. With only a start it adds restMinutes.
     * With only an end it subtracts them, clamped at 0. With neither, the rest starts at the
     * cursor.
     */
    private fun resolveRestTimes(
        rest: PlanDraftRestBlock?,
        currentTimeMinutes: Int
    ): Pair<Int, Int>? {
        if (rest == null || rest.restMinutes <= 0) return null

        val startMin = parseTime(rest.startTime)
        val endMin = parseTime(rest.endTime)

        if (startMin != null && endMin != null) {
            return startMin to endMin
        }
        if (startMin != null) {
            return startMin to (startMin + rest.restMinutes)
        }
        if (endMin != null) {
            return (endMin - rest.restMinutes).coerceAtLeast(0) to endMin
        }

        return currentTimeMinutes to (currentTimeMinutes + rest.restMinutes)
    }

    /**
     * Arabic-Indic (U+0660–0669) and Persian (U+06F0–06F9) digits are mapped to ASCII before
     * parsing, so "۰۸:۳۰" gives 510.
     */
    private fun parseTime(value: String?): Int? {
        if (value == null) return null
        val clean = value.trim().map { ch ->
            when (ch.code) {
                in 0x0660..0x0669 -> Char(ch.code - 0x0660 + 0x0030)
                in 0x06F0..0x06F9 -> Char(ch.code - 0x06F0 + 0x0030)
                else -> ch
            }
        }.joinToString("")
        val parts = clean.split(':')
        // Needs at least "H:M". Only the first two characters of the minute part are read, so
        // "9:30am" gives 570. An hour outside 0–23 or a minute outside 0–59, such as "24:00",
        // returns null.
        if (parts.size < 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].take(2).toIntOrNull() ?: return null
        if (h !in 0..23 || m !in 0..59) return null
        return h * 60 + m
    }

    private fun formatTime(minutesOfDay: Int): String {
        // Wraps any value into 0–1439, so 1500 prints "01:00" and -30 prints "23:30". Locale.US
        // keeps ASCII digits, and callers convert to Persian numerals afterwards.
        val totalMinutes = (minutesOfDay % 1440 + 1440) % 1440
        val h = totalMinutes / 60
        val m = totalMinutes % 60
        return String.format(Locale.US, "%02d:%02d", h, m)
    }

    private fun mapActivityTypeToPersian(type: String): String {
        return when (type.uppercase()) {
            "STUDY" -> "مطالعه"
            "REVIEW" -> "مرور"
            "PRACTICE" -> "تمرین"
            "TEST" -> "تست"
            "REST" -> "استراحت"
            else -> type
        }
    }
}
