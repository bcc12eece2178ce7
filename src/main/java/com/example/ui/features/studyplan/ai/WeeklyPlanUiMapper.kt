/*
 * Converts a weekly plan snapshot into the AiWeeklyDay list shown in the study-plan UI. Each
 * source day gets a Gregorian and a Jalali date, taken from its own ISO date or from today offset
 * by the day's position. Its items then become AiWeeklyStudyTask entries in order. Rest items
 * become rest tasks, and academic items get resolved subject and chapter labels. A rest task is
 * also appended after an academic item when the next item is not already a rest. Items without an
 * id or with a non-positive duration are dropped and reported through PlanningDiagnostics, and day
 * totals, session count and insight text are derived from the built tasks.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.date.DateTransformer
import com.example.domain.model.WeeklyPlanSnapshot
import com.example.domain.telemetry.PlanningDiagnostics
import com.example.ui.core.toPersianNumber
import java.time.LocalDate
import java.util.Locale

object WeeklyPlanUiMapper {
    /**
     * Returns fallbackDays unchanged when the snapshot has no days; todayGregorian is the
     * reference date for both the offset dates and the past-day check.
     */
    fun toUiDays(
        snapshot: WeeklyPlanSnapshot,
        availableChapters: List<AvailableChapterUiModel> = emptyList(),
        fallbackDays: List<AiWeeklyDay> = emptyList(),
        todayGregorian: LocalDate = DateTransformer.getTodayGregorian()
    ): List<AiWeeklyDay> {
        val sourceDays = snapshot.days
        if (sourceDays.isEmpty()) return fallbackDays

        // Jalali form of today, used as the base for offset dates; if converting todayGregorian
        // fails, DateTransformer's own current Jalali date is used instead.
        val todayJalali = runCatching {
            DateTransformer.fromGregorianIsoToJalali(todayGregorian.toString())
        }.getOrElse { DateTransformer.getTodayJalali() }

        return sourceDays.mapIndexed { index, sourceDay ->
            // Explicit day date when parseable, otherwise offset from today by the day's position
            val gregorianDate = sourceDay.date.takeIf { it.isNotBlank() }
                ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
                ?: runCatching { todayJalali.plusDays(index).toGregorian() }.getOrElse { todayGregorian }
            // A non-blank date that fails to convert falls back to the same index offset as a
            // blank one, so a bad date string does not drop the day.
            val jalaliDate = runCatching {
                if (sourceDay.date.isNotBlank()) {
                    DateTransformer.fromGregorianIsoToJalali(sourceDay.date)
                } else {
                    todayJalali.plusDays(index)
                }
            }.getOrElse { todayJalali.plusDays(index) }

            val persianDayName = DateTransformer.getPersianDayOfWeekName(gregorianDate)
            val dayNumber = jalaliDate.day.toPersianNumber()
            val monthName = jalaliDate.getMonthName()
            // Only days strictly before today count as past; every task built for a past day is
            // marked execution-locked.
            val isPast = gregorianDate.isBefore(todayGregorian)

            val rawTasks = mutableListOf<AiWeeklyStudyTask>()
            // Items are handled in list order, and rawTasks order matters because a rest item
            // without its own start time begins where the previously added task ends.
            sourceDay.items.forEachIndexed { itemIndex, sourceItem ->
                if (sourceItem.activityType.equals("REST", ignoreCase = true) ||
                    sourceItem.id?.endsWith("-rest") == true
                ) {
                    val restId = sourceItem.id?.takeIf { it.isNotBlank() }
                    if (restId == null) {
                        PlanningDiagnostics.emit(
                            "android.planning.weekly_item_missing_id",
                            "Rest item missing id"
                        )
                    } else {
                        // Rest length prefers the planned minutes and falls back to
                        // restAfterMinutes; if neither is positive, the item is reported and
                        // skipped.
                        val durationMinutes = sourceItem.effectivePlannedMinutes
                            .takeIf { it > 0 }
                            ?: sourceItem.restAfterMinutes.takeIf { it > 0 }
                        if (durationMinutes == null || durationMinutes <= 0) {
                            PlanningDiagnostics.emit(
                                "android.planning.weekly_item_invalid_duration",
                                "Rest item non-positive duration"
                            )
                        } else {
                            val previousEnd = rawTasks.lastOrNull()?.endTime
                            // Times are cut to their first five characters. Without a start time,
                            // a rest follows the previous task, or else uses 08:00 plus two hours
                            // per item index, capped at 22:00: index 3 gives 14:00 and index 8
                            // gives 22:00.
                            val startTime = sourceItem.startTime?.take(5)
                                ?: previousEnd
                                ?: String.format(Locale.US, "%02d:00", (8 + itemIndex * 2).coerceAtMost(22))
                            val endTime = sourceItem.endTime?.take(5) ?: calculateEndTimeString(startTime, durationMinutes)
                            rawTasks.add(
                                AiWeeklyStudyTask(
                                    id = restId,
                                    subjectType = SubjectType.BIOLOGY,
                                    subjectTitle = "استراحت",
                                    chapter = "استراحت و بازیابی انرژی",
                                    startTime = startTime.toPersianNumber(),
                                    endTime = endTime.toPersianNumber(),
                                    durationMinutes = durationMinutes,
                                    categoryChip = "استراحت",
                                    isRest = true,
                                    isExecutionLocked = isPast
                                )
                            )
                        }
                    }
                    // Rest items never reach the academic branch below, whether they were added or
                    // skipped.
                    return@forEachIndexed
                }

                val taskId = sourceItem.id?.takeIf { it.isNotBlank() }
                if (taskId == null) {
                    PlanningDiagnostics.emit(
                        "android.planning.weekly_item_missing_id",
                        "Academic item missing id"
                    )
                    return@forEachIndexed
                }

                val durationMinutes = sourceItem.effectivePlannedMinutes
                if (durationMinutes <= 0) {
                    PlanningDiagnostics.emit(
                        "android.planning.weekly_item_invalid_duration",
                        "Academic item non-positive duration"
                    )
                    return@forEachIndexed
                }
                // Finds the catalogue chapter whose id equals the item's topicId; it is only
                // consulted when the item's own book or chapter text is blank or missing.
                val matchedChapter = availableChapters.find { it.chapterId == sourceItem.topicId }
                val resolvedBook = sourceItem.bookName?.takeIf { it.isNotBlank() }
                    ?: matchedChapter?.bookName?.takeIf { it.isNotBlank() }
                // Chapter text comes from the first non-blank of chapterName, topicTitle and
                // chapterTitle, then the matched catalogue chapter.
                val resolvedChapter = sourceItem.chapterName?.takeIf { it.isNotBlank() }
                    ?: sourceItem.topicTitle?.takeIf { it.isNotBlank() }
                    ?: sourceItem.chapterTitle?.takeIf { it.isNotBlank() }
                    ?: matchedChapter?.chapterName?.takeIf { it.isNotBlank() }
                val fallbackSubject = resolvedBook ?: resolvedChapter ?: "درس تخصصی"
                val subject = resolvedBook ?: resolvedChapter ?: fallbackSubject
                // Traced: with book B and chapter C, the subject is B and the chapter is C. With
                // only C, the subject is C and the chapter becomes the generic study label. With
                // neither, both fall to placeholder labels.
                val chapter = when {
                    resolvedBook != null && resolvedChapter != null -> resolvedChapter
                    resolvedChapter != null && resolvedChapter != subject -> resolvedChapter
                    else -> "مطالعه مبحث"
                }
                // Subject type is inferred from keywords anywhere in the combined subject and
                // chapter text.
                val subjectType = parseSubjectType("$subject $chapter")
                val type = sourceItem.activityType ?: "STUDY"
                val activityPersian = mapActivityTypeToPersian(type)
                // Academic items without a start time use only this index-based slot; unlike rest
                // items, they do not continue from the previous task's end.
                val fallbackStart = String.format(Locale.US, "%02d:00", (8 + itemIndex * 2).coerceAtMost(22))
                val startTime = sourceItem.startTime?.take(5) ?: fallbackStart
                val endTime = sourceItem.endTime?.take(5) ?: calculateEndTimeString(startTime, durationMinutes)
                val restAfterMinutes = sourceItem.restAfterMinutes
                // The rest window starts at restStartTime or, when restAfterMinutes is positive,
                // at the task's end; if its end is not given, it is computed from that start and
                // restAfterMinutes.
                val restStartTime = sourceItem.restStartTime?.take(5)
                    ?: endTime.takeIf { restAfterMinutes > 0 }
                val restEndTime = sourceItem.restEndTime?.take(5)
                    ?: restStartTime?.takeIf { restAfterMinutes > 0 }?.let { calculateEndTimeString(it, restAfterMinutes) }
                // Any execution marker locks the task, even on a future day.
                val isExecuted = sourceItem.hasExecution == true || sourceItem.executionStatus != null

                rawTasks.add(
                    AiWeeklyStudyTask(
                        id = taskId,
                        subjectType = subjectType,
                        subjectTitle = subject,
                        chapter = chapter,
                        startTime = startTime.toPersianNumber(),
                        endTime = endTime.toPersianNumber(),
                        durationMinutes = durationMinutes,
                        categoryChip = activityPersian,
                        isRest = false,
                        isExecutionLocked = isPast || isExecuted,
                        hasExecution = isExecuted,
                        source = sourceItem.source,
                        isLearningCommitment = sourceItem.isLearningCommitment,
                        learningCommitmentId = sourceItem.learningCommitmentId,
                        cycleId = sourceItem.cycleId,
                        commitmentType = sourceItem.commitmentType,
                        effectiveDueOn = sourceItem.effectiveDueOn
                    )
                )

                // A following rest item already stands for this rest, so the synthetic rest is
                // added only when the next item is not a rest, avoiding a duplicate entry.
                val nextIsRest = sourceDay.items.getOrNull(itemIndex + 1)?.let {
                    it.activityType.equals("REST", ignoreCase = true) || it.id?.endsWith("-rest") == true
                } == true
                if (restAfterMinutes > 0 && !nextIsRest && restStartTime != null && restEndTime != null) {
                    rawTasks.add(
                        AiWeeklyStudyTask(
                            id = "$taskId-rest",
                            subjectType = SubjectType.BIOLOGY,
                            subjectTitle = "استراحت",
                            chapter = "استراحت و بازیابی انرژی",
                            startTime = restStartTime.toPersianNumber(),
                            endTime = restEndTime.toPersianNumber(),
                            durationMinutes = restAfterMinutes,
                            categoryChip = "استراحت",
                            isRest = true,
                            isExecutionLocked = isPast
                        )
                    )
                }
            }

            val tasks = rawTasks
            val learningTasks = tasks.filter { !it.isRest }
            val restTasks = tasks.filter { it.isRest }
            val totalLearningMinutes = learningTasks.sumOf { it.durationMinutes }
            // Rest total adds rest-task durations to each learning task's restAfterMinutes field.
            val totalRestMinutes = restTasks.sumOf { it.durationMinutes } + learningTasks.sumOf { it.restAfterMinutes }
            // Whole hours by integer division with a floor of one: 150 minutes gives 2, and 45
            // minutes or an empty day gives 1.
            val derivedStudyHours = (totalLearningMinutes / 60).coerceAtLeast(1)
            val derivedSubjectsCount = learningTasks.size

            // A missing role is treated as MIXED, which selects the generic subtitle quoting the
            // session count.
            val queryRole = sourceDay.dayRole ?: "MIXED"
            val subTitle = when (queryRole) {
                "STUDY" -> "تمرکز امروز بر یادگیری عمیق مباحث جدید، آموزش و تمرین اولیه است."
                "REVIEW" -> "تمرکز امروز بر مرور سریع، تثبیت، جمع\u200cبندی و تست\u200cهای سنجشی است."
                else -> "برنامه امروز شامل ${derivedSubjectsCount.toPersianNumber()} پارت مطالعاتی با تمرکز بر تعادل در دروس است."
            }

            // Without a source id, the day id is built from the date string, giving "day_" alone
            // when the date is blank.
            val canonicalDayId = sourceDay.id?.takeIf { it.isNotBlank() }
                ?: "day_${sourceDay.date}"

            AiWeeklyDay(
                id = canonicalDayId,
                dayName = persianDayName,
                dayNumberPersian = dayNumber,
                monthNamePersian = monthName,
                totalStudyHours = derivedStudyHours,
                sessionCount = derivedSubjectsCount,
                tasks = tasks,
                aiInsight = subTitle,
                totalRestMinutes = totalRestMinutes,
                isPast = isPast,
                dateIso = sourceDay.date,
                availableMinutes = sourceDay.availableMinutes,
                dayRole = queryRole
            )
        }
    }

}
