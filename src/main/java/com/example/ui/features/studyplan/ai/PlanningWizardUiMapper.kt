/*
 * Converts between domain planning results and the wizard's UI models. Study-hour days become
 * display rows with Jalali date labels. Proposed and top-up topics get defaulted minutes and
 * breakdowns. Available chapters are mapped together with their topics. Confirmed hour rows turn
 * back into minute-based domain records. The object holds no state; toStudyHoursUi turns minutes
 * into whole hours and toConfirmedHours multiplies by 60, so a round trip drops leftover minutes
 * (150 minutes becomes 2 hours, then 120 minutes).
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.date.DateTransformer
import com.example.domain.model.ConfirmedDailyHour
import com.example.domain.model.ProposedTopicDomainModel
import com.example.domain.model.StudyHoursSuggestion
import com.example.domain.model.TopicsProposalResult
import com.example.ui.core.toPersianNumber

// ═══════════════════════════════════════════════════════════════════════════
// PlanningWizardUiMapper — Domain ↔ UI mapping helpers
// ═══════════════════════════════════════════════════════════════════════════

object PlanningWizardUiMapper {

    /** Convert domain study-hour suggestion → UI list */
    fun toStudyHoursUi(suggestion: StudyHoursSuggestion): List<StudyHourDayUiModel> {
        // Today's Jalali date is the base for days whose date cannot be parsed, and its ISO form
        // is used to flag today's row.
        val todayJalali   = DateTransformer.getTodayJalali()
        val todayIso      = DateTransformer.toGregorianIso(todayJalali)

        return suggestion.days.mapIndexed { index, day ->
            val jalali = runCatching {
                DateTransformer.fromGregorianIsoToJalali(day.date)
            }.getOrElse {
                // fallback: generate from today + index
                todayJalali.plusDays(index)
            }
            // If the Jalali-to-Gregorian conversion fails, today's Gregorian date is used, and
            // only for the weekday name.
            val gregDate = runCatching {
                jalali.toGregorian()
            }.getOrElse {
                DateTransformer.getTodayGregorian()
            }
            val dayLabel = DateTransformer.getPersianDayOfWeekName(gregDate)
            // Integer division truncates and the result is clamped to 1..16, so 90 minutes gives
            // 1, 0 minutes gives 1, and 1200 minutes gives 16.
            val h = (day.availableMinutes / 60).coerceIn(1, 16)
            // A blank domain date is replaced by the ISO form of the resolved Jalali date, which
            // is today plus the index when parsing failed.
            val dateIso = day.date.ifBlank {
                DateTransformer.toGregorianIso(jalali)
            }
            val jalaliLabel = "${jalali.day.toPersianNumber()} ${jalali.monthName}"

            StudyHourDayUiModel(
                dateIso = dateIso,
                dayName = dayLabel,
                formattedJalaliDate = jalaliLabel,
                hours = if (h <= 0) 4 else h,
                isToday = index == 0 || day.date == todayIso,
                suggestionSource = day.suggestionSource,
                rationale = day.rationale
            )
        }
    }

    private fun mapTopic(dto: ProposedTopicDomainModel, isSelected: Boolean): ProposedTopicUiModel {
        // The domain breakdown is used when present; otherwise a default one is sized from
        // allocated minutes, then required minutes, then 90.
        val breakdown = dto.activityBreakdown?.let { activity ->
            ActivityTimeBreakdown(
                learningMinutes        = activity.initialLearningMinutes,
                practiceMinutes        = activity.practiceMinutes,
                reviewMinutes          = activity.reviewMinutes,
                examMinutes            = activity.examMinutes
            )
        } ?: ActivityTimeBreakdown.defaultFor(
            if (dto.allocatedMinutes > 0) dto.allocatedMinutes
            else if (dto.requiredMinutes > 0) dto.requiredMinutes
            else 90
        )
        // The fallback order matches the breakdown's, but it ends with the breakdown's total; for
        // example, allocated 0 and required 120 gives 120.
        val allocatedMinutes = if (dto.allocatedMinutes > 0) dto.allocatedMinutes
            else if (dto.requiredMinutes > 0) dto.requiredMinutes
            else breakdown.totalMinutes

        // requiredMinutes falls back to the resolved allocation. Every mapped topic gets
        // priorityRank 1 and isCustomAdded false, and grade is left to the model default.
        return ProposedTopicUiModel(
            topicId    = dto.topicId,
            topicTitle     = dto.topicTitle,
            topicOrder    = dto.topicOrder,
            bookId        = dto.bookId,
            bookName      = dto.bookName,
            bookCoefficient    = dto.bookCoefficient,
            chapterId     = dto.chapterId,
            chapterTitle  = dto.chapterTitle,
            chapterOrder  = dto.chapterOrder,
            difficultyTier = dto.difficultyTier,
            allocatedMinutes = allocatedMinutes,
            requiredMinutes  = if (dto.requiredMinutes > 0) dto.requiredMinutes else allocatedMinutes,
            priorityRank  = 1,
            isSelected    = isSelected,
            isCustomAdded = false,
            breakdown     = breakdown
        )
    }

    /** Convert domain proposal → UI models (proposed topics, top-up suggestions) */
    fun toProposedTopics(proposal: TopicsProposalResult): Pair<List<ProposedTopicUiModel>, List<ProposedTopicUiModel>> {
        // Proposed topics keep their domain selection flag, while top-up suggestions always start
        // unselected; the pair is (proposed, topUp).
        val selected   = proposal.proposedTopics.map   { mapTopic(it, isSelected = it.isSelected) }
        val topUp  = proposal.topUpSuggestions.map   { mapTopic(it, isSelected = false) }
        return Pair(selected, topUp)
    }

    /** Convert domain available chapters → UI model */
    fun toAvailableChapters(proposal: TopicsProposalResult): List<AvailableChapterUiModel> =
        proposal.availableChapters.map { ch ->
            AvailableChapterUiModel(
                chapterId    = ch.chapterId,
                chapterName  = ch.chapterName,
                bookId       = ch.bookId,
                bookName     = ch.bookName,
                bookCoefficient   = ch.bookCoefficient,
                grade        = ch.grade ?: "پایه دهم انسانی",
                order = ch.order,
                topics = ch.topics.map { topic ->
                    AvailableTopicUiModel(
                        topicId    = topic.id,
                        topicName  = topic.name,
                        order = topic.order
                    )
                }
            )
        }

    /** Convert UI hour list → domain ConfirmedDailyHour list */
    fun toConfirmedHours(hours: List<StudyHourDayUiModel>): List<ConfirmedDailyHour> =
        hours.map { ConfirmedDailyHour(it.dateIso, it.hours * 60) }
}
