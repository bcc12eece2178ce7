/*
 * Builds the horizontally scrollable strip of small pill badges shown under a study task:
 * scheduled time range, counselor marker, duration, overtime, task type, period progress, target
 * test count and earned points. TaskBottomMetadataRow works out the minute figures and the
 * scheduled end time from the task and its execution record, then places the badges in a fixed
 * order. Some badges are shown only when the row's own checks pass, and others decide inside
 * themselves whether to draw anything. Every badge renders through StudyTaskPillBadge, which
 * adapts its colors to the dark theme. The period badge also reads FocusTimerManager state, so the
 * round it shows follows the local timer.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Assignment
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.R
import com.example.network.StudyTaskDto
import com.example.service.FocusTimerManager
import com.example.ui.core.toPersianNumber
import com.example.ui.features.studyplan.ai.calculateEndTimeString
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Picks the displayed duration from time actually spent once the task is finished or partial, and
 * otherwise from the plan. For example, an unfinished task with plannedMinutes 0, minutesPerPeriod
 * 25 and periodCount 3 shows 75. A finished task with 5430 active seconds shows 90, because
 * integer division drops the leftover 30 seconds.
 */
@Composable
fun TaskBottomMetadataRow(
    task: StudyTaskDto,
    isFinished: Boolean,
    showScheduledTime: Boolean = false,
    modifier: Modifier = Modifier
) {
    val execution = task.execution
    // PARTIAL on either the task or its execution counts. When execution or its status is null,
    // that comparison is false, so only the task status decides.
    val isPartialState = task.status.equals("PARTIAL", ignoreCase = true) ||
        execution?.status.equals("PARTIAL", ignoreCase = true)
    val showCompletedRecord = isFinished || isPartialState
    // Branch order matters: a finished or partial task always reports time spent, even when that
    // is zero and a plan exists.
    val plannedMinutesDisplay = when {
        showCompletedRecord -> ((execution?.activeSeconds ?: 0) / 60)
        task.plannedMinutes > 0 -> task.plannedMinutes
        // When neither plan field is usable, this falls through to time spent, which is 0 without
        // an execution.
        task.minutesPerPeriod > 0 && task.periodCount > 0 -> task.minutesPerPeriod * task.periodCount
        else -> ((execution?.activeSeconds ?: 0) / 60)
    }
    // Unlike the display figure, this always comes from the plan, with periodCount raised to at
    // least 1. So 30 minutes per period with periodCount 0 still gives 30.
    val plannedTotalMinutes =
        if (task.plannedMinutes > 0) task.plannedMinutes else task.minutesPerPeriod * task.periodCount.coerceAtLeast(1)
    val actualMinutes = (execution?.activeSeconds ?: 0) / 60
    // Overtime counts only for finished tasks, not partial ones. For example, a plan of 60 with
    // 4500 active seconds gives 75 actual minutes and 15 overtime.
    val overtimeMinutes = if (isFinished && plannedTotalMinutes > 0 && actualMinutes > plannedTotalMinutes) {
        actualMinutes - plannedTotalMinutes
    } else {
        0
    }
    val scheduledStart = task.startTime
    // Without an explicit end time, derive it from the start time and the displayed duration
    val scheduledEnd = task.endTime?.takeIf { it.isNotBlank() }
        ?: scheduledStart?.takeIf { it.isNotBlank() && plannedMinutesDisplay > 0 }
            ?.let { calculateEndTimeString(it, plannedMinutesDisplay) }

    // Scrolling lets the badges keep their natural width on narrow cards instead of being
    // squeezed.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Drawn only when the caller asks for it and both ends of the range are non-blank.
        if (showScheduledTime && !scheduledStart.isNullOrBlank() && !scheduledEnd.isNullOrBlank()) {
            TaskScheduledTimeBadge(startTime = scheduledStart, endTime = scheduledEnd)
        }
        if (task.isCounselorTask) {
            TaskCounselorBadge()
        }

        // Always drawn, even when no duration is known.
        TaskDurationBadge(minutes = plannedMinutesDisplay)

        if (overtimeMinutes > 0) {
            TaskOvertimeBadge(overtimeMinutes = overtimeMinutes)
        }

        TaskTypeBadge(dto = task)

        TaskPeriodBadge(
            dto = task,
            isFinished = isFinished
        )

        TaskTargetTestBadge(dto = task)

        TaskPointsBadge(dto = task)
    }
}

/**
 * Draws nothing when earned points are null, zero or negative.
 */
@Composable
private fun TaskPointsBadge(dto: StudyTaskDto, modifier: Modifier = Modifier) {
    val earnedPoints = dto.earnedPoints ?: 0
    if (earnedPoints > 0) {
        StudyTaskPillBadge(
            text = stringResource(R.string.study_task_points_badge_format, earnedPoints.toPersianNumber()),
            icon = Icons.Filled.Star,
            lightBackground = Color(0xFFF3E8FF),
            accent = Color(0xFF7C3AED),
            modifier = modifier
        )
    }
}

@Composable
private fun TaskTypeBadge(dto: StudyTaskDto, modifier: Modifier = Modifier) {
    // taskType takes precedence over activityType. When both are null, only the title keywords
    // below can pick a category.
    val taskTypeUpper = dto.taskType?.uppercase() ?: dto.activityType?.uppercase() ?: ""
    val isMovieTask = taskTypeUpper.contains("FILM") || taskTypeUpper.contains("VIDEO") ||
        dto.title.contains("فیلم") || dto.title.contains("ویدیو")
    val isReviewTask = taskTypeUpper.contains("REVIEW") || taskTypeUpper.contains("SUMMARY") ||
        dto.title.contains("مرور") || dto.title.contains("مروری")
    val isExamTask = taskTypeUpper.contains("EXAM") || taskTypeUpper.contains("TEST") ||
        taskTypeUpper.contains("ASSESS") || dto.title.contains("آزمون") ||
        dto.title.contains("آزمونی") || dto.title.contains("تست") ||
        dto.title.contains("سنجش")

    // The first matching category wins. So a task matching both film and exam keywords is labelled
    // film, and anything unmatched is labelled training.
    val (label, lightBg, accent) = when {
        isMovieTask -> Triple(
            stringResource(R.string.study_task_type_film),
            Color(0xFFFFF7ED),
            Color(0xFFC2410C)
        )
        isReviewTask -> Triple(
            stringResource(R.string.study_task_type_review),
            Color(0xFFFFFBEB),
            Color(0xFFD97706)
        )
        isExamTask -> Triple(
            stringResource(R.string.study_task_type_exam),
            Color(0xFFFEF2F2),
            Color(0xFFDC2626)
        )
        else -> Triple(
            stringResource(R.string.study_task_type_training),
            Color(0xFFEFF6FF),
            Color(0xFF2563EB)
        )
    }

    StudyTaskPillBadge(
        text = label,
        icon = Icons.AutoMirrored.Outlined.MenuBook,
        lightBackground = lightBg,
        accent = accent,
        modifier = modifier
    )
}

/**
 * Shows the current period out of the total. Collecting activeTimerState and sessionStateVersion
 * and using them as remember keys re-runs getCompletedRoundsForTask whenever either changes.
 * Without those keys, the completed count would be read only once per task id.
 */
@Composable
private fun TaskPeriodBadge(
    dto: StudyTaskDto,
    isFinished: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val activeTimer by FocusTimerManager.activeTimerState.collectAsStateWithLifecycle()
    val sessionVersion by FocusTimerManager.sessionStateVersion.collectAsStateWithLifecycle()
    val completedLive = remember(dto.id, activeTimer, sessionVersion) {
        FocusTimerManager.getCompletedRoundsForTask(context, dto.id)
    }
    val periodsTotal = dto.periodCount.coerceAtLeast(1)
    val execution = dto.execution
    // The current period is the furthest of what the server reports and what the local timer has completed
    val currentPeriod = if (isFinished) {
        periodsTotal
    } else {
        val roundsFromTelemetry = execution?.let { exec ->
            if (exec.status.equals("COMPLETED", ignoreCase = true) ||
                exec.status.equals("PARTIAL", ignoreCase = true)
            ) {
                // A completed or partial execution is read as eventSequence rounds done, so the
                // round after them is shown, capped at periodsTotal. With 4 periods, eventSequence
                // 2 gives 3 and eventSequence 7 gives 4.
                exec.eventSequence.coerceAtMost(periodsTotal - 1) + 1
            } else {
                // For any other status, eventSequence is taken as the round in progress, raised to
                // 1 when it is zero or negative.
                exec.eventSequence.coerceAtLeast(1)
            }
        } ?: 1
        // No completed local rounds contributes 1. Otherwise it points at the round after those
        // completed: 2 completed of 4 gives 3, and 4 of 4 gives 5.
        val roundsFromLive = completedLive.takeIf { it > 0 }?.coerceAtMost(periodsTotal)?.let { it + 1 } ?: 1
        // coerceIn keeps the result within 1..periodsTotal, so the value 5 from the example above
        // is shown as 4.
        maxOf(roundsFromTelemetry, roundsFromLive).coerceIn(1, periodsTotal)
    }
    StudyTaskPillBadge(
        text = stringResource(
            R.string.study_task_period_badge_format,
            currentPeriod.toPersianNumber(),
            periodsTotal.toPersianNumber()
        ),
        icon = Icons.Outlined.CalendarToday,
        lightBackground = Color(0xFFFFF1EE),
        accent = Color(0xFFEA580C),
        modifier = modifier
    )
}

@Composable
private fun TaskOvertimeBadge(overtimeMinutes: Int, modifier: Modifier = Modifier) {
    StudyTaskPillBadge(
        text = stringResource(R.string.study_task_stamp_overtime, overtimeMinutes),
        icon = Icons.Outlined.AccessTime,
        lightBackground = Color(0xFFECFDF5),
        accent = Color(0xFF059669),
        modifier = modifier
    )
}

@Composable
private fun TaskScheduledTimeBadge(
    startTime: String,
    endTime: String,
    modifier: Modifier = Modifier
) {
    StudyTaskPillBadge(
        text = stringResource(
            R.string.study_task_scheduled_time_range,
            startTime.take(5).toPersianNumber(),
            endTime.take(5).toPersianNumber()
        ),
        icon = Icons.Outlined.AccessTime,
        lightBackground = Color(0xFFF5F3FF),
        accent = Color(0xFF7C3AED),
        modifier = modifier
    )
}

@Composable
private fun TaskCounselorBadge(modifier: Modifier = Modifier) {
    StudyTaskPillBadge(
        text = stringResource(R.string.study_task_counselor_plan_badge),
        icon = Icons.Outlined.Person,
        lightBackground = Color(0xFFF5F3FF),
        accent = Color(0xFF7C3AED),
        modifier = modifier
    )
}

@Composable
private fun TaskTargetTestBadge(dto: StudyTaskDto, modifier: Modifier = Modifier) {
    val target = dto.plannedTestCount
    // Draws nothing when the planned test count is null, zero or negative.
    if (target != null && target > 0) {
        StudyTaskPillBadge(
            text = stringResource(R.string.study_task_test_count_badge, target.toPersianNumber()),
            icon = Icons.AutoMirrored.Outlined.Assignment,
            lightBackground = Color(0xFFECFDF5),
            accent = Color(0xFF059669),
            modifier = modifier
        )
    }
}

@Composable
fun StudyTaskPillBadge(
    text: String,
    icon: ImageVector,
    lightBackground: Color,
    accent: Color,
    modifier: Modifier = Modifier
) {
    val isDark = LocalShetabColors.current.isDark
    // In the dark theme, the background is the accent at 18% alpha and lightBackground is ignored.
    val bgColor = if (isDark) accent.copy(alpha = 0.18f) else lightBackground
    // Lighter variants of the known accents for readability on dark backgrounds
    val textColor = when {
        isDark && accent == Color(0xFF4338CA) -> Color(0xFFA5B4FC)
        isDark && accent == Color(0xFF2563EB) -> Color(0xFF60A5FA)
        isDark && accent == Color(0xFFC2410C) -> Color(0xFFFB923C)
        isDark && accent == Color(0xFFD97706) -> Color(0xFFFBBF24)
        isDark && accent == Color(0xFFDC2626) -> Color(0xFFF87171)
        else -> accent
    }
    
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(7.dp))
            .background(bgColor)
            .padding(horizontal = 7.dp, vertical = 2.5.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null contentDescription, only the text carries the badge's meaning for
            // accessibility services.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(11.dp),
                tint = textColor
            )
            Text(
                text = text,
                fontSize = 9.5.sp,
                fontFamily = iranSansFontFamily,
                fontWeight = FontWeight.W500,
                color = textColor
            )
        }
    }
}

/**
 * Splits minutes into hours and a remainder, leaving out the minutes part when it is zero. For
 * example, 45 stays in minutes, 120 uses the hours-only form, and 135 becomes 2 hours and 15
 * minutes. A negative value gets the same label as 0.
 */
@Composable
private fun TaskDurationBadge(minutes: Int, modifier: Modifier = Modifier) {
    val text = when {
        minutes <= 0 -> "۰ دقیقه"
        minutes < 60 -> "${minutes.toPersianNumber()} دقیقه"
        else -> {
            val hours = minutes / 60
            val remainingMinutes = minutes % 60
            if (remainingMinutes == 0) {
                "${hours.toPersianNumber()} ساعت"
            } else {
                "${hours.toPersianNumber()} ساعت و ${remainingMinutes.toPersianNumber()} دقیقه"
            }
        }
    }
    StudyTaskPillBadge(
        text = text,
        icon = Icons.Outlined.AccessTime,
        lightBackground = Color(0xFFF3F6FD),
        accent = Color(0xFF4338CA),
        modifier = modifier
    )
}
