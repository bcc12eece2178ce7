/*
 * Provides the daily plan's small building blocks and the conversions that feed the add-session
 * screen. The day cell, add button, delete dialog and the two status banners are stateless and
 * report taps through callbacks. Two extension functions turn server data into add-session models.
 * The task catalog becomes subjects grouped by grade, and a single task becomes the model used to
 * edit it. The task conversion fills missing values with fixed defaults, so start time, session
 * type and break length are never null for the add-session screen.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.StudyTaskDto
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/** Muted grey of the plan's secondary labels and close icons. */
val planMuted = Color(0xFF64748B)

/**
 * One day of a week strip: weekday name, day number and month, highlighted while selected.
 */
@Composable
fun WeekDayItemView(
    item: WeekDayItem,
    onTap: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Today's cell keeps the accent colour on its weekday name even when another day is selected.
    // Only the selected cell gets the tinted background and the purple day number.
    val accent = if (item.isSelected || item.isToday) PlanAccentPurple else PlanMutedGrayText
    Column(
        modifier = modifier
            .width(48.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (item.isSelected) PlanSelectedDayBg else Color.Transparent)
            .clickable(onClick = onTap)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(item.dayOfWeekName, color = accent, fontSize = 10.5.sp, fontFamily = iranSansFontFamily, maxLines = 1)
        Text(
            item.dayOfMonth.toPersianNumber(),
            color = if (item.isSelected) PlanAccentPurple else PlanDarkNavyText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
        Text(item.monthName, color = PlanMutedGrayText, fontSize = 9.sp, fontFamily = iranSansFontFamily, maxLines = 1)
    }
}

/** The add-task button of the daily plan. */
@Composable
fun StudyPlanAddTaskButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The fixed test tag lets UI tests find the button. Its label content is taken from
    // ComposableSingletonsStudyPlanComponentsKt rather than built here.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(48.dp)
            .testTag("study_plan_add_task_button"),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PlanAccentPurple),
        content = ComposableSingletonsStudyPlanComponentsKt.addTaskButtonContent
    )
}

/** Asks before a task is cancelled; the task's title is shown as the question. */
@Composable
fun DeleteTaskConfirmDialog(
    task: StudyTaskDto,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Tapping outside the dialog and pressing the text button both call onDismiss; only the red
    // confirm button calls onConfirm. The body shows just the task's title.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.testTag("delete_task_confirm_dialog"),
        containerColor = LocalShetabColors.current.cardBg,
        title = {
            Text(
                stringResource(R.string.weekly_planner_chip_delete_task),
                color = planNavy,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        },
        text = { Text(task.title, color = planMuted, fontFamily = iranSansFontFamily) },
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(containerColor = planRed),
                content = ComposableSingletonsStudyPlanComponentsKt.deleteTaskConfirmButtonLabel
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsStudyPlanComponentsKt.deleteTaskDismissButtonLabel)
        }
    )
}

/** Shown above the list while some task changes failed to reach the server. */
@Composable
fun StudyPlanSyncFailedBanner(modifier: Modifier = Modifier) {
    // Uses the same padding and shape as the offline badge and differs only in its colours and
    // content.
    Surface(
        modifier = modifier.padding(horizontal = 20.dp),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFFEF2F2),
        border = BorderStroke(1.dp, Color(0xFFFECACA)),
        content = ComposableSingletonsStudyPlanScreen.syncFailedBannerContent
    )
}

/** Shown above the list while the device is offline. */
@Composable
fun StudyPlanOfflineBadge(modifier: Modifier = Modifier) {
    // Content comes from ComposableSingletonsStudyPlanScreen, the same holder the sync-failed
    // banner uses.
    Surface(
        modifier = modifier.padding(horizontal = 20.dp),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFFFFBEB),
        border = BorderStroke(1.dp, Color(0xFFFDE68A)),
        content = ComposableSingletonsStudyPlanScreen.offlineBadgeContent
    )
}

/**
 * The catalog's books as add-session subjects, grouped by their grade key; topics keep the
 * catalog's order.
 */
fun StudyTaskCatalogBodyDto.toSubjectsByGrade(editing: StudyTaskDto? = null): Map<String, List<SubjectVisualItem>> =
    books.groupBy { it.grade.orEmpty() }.mapValues { (_, gradeBooks) ->
        gradeBooks.map { book ->
            SubjectVisualItem(
                id = book.id,
                name = book.name,
                // The add-session screen finds an edited task's book by the task's title.
                minimalName = editing?.takeIf { it.book.id == book.id }?.title?.ifBlank { null } ?: book.name,
                fieldOfStudy = book.fieldOfStudy,
                chapters = book.chapters.map { chapter ->
                    ChapterVisualItem(
                        id = chapter.id,
                        name = chapter.name,
                        topics = chapter.topics.sortedBy { it.order }.map { TopicVisualItem(it.id, it.name) }
                    )
                }
            )
        }
    }

/** A task as the add-session screen's model for editing it. */
fun StudyTaskDto.toSessionUiModel(): StudySessionUiModel {
    // The task type key is mapped to a title through DEFAULT_STUDY_SESSION_TYPES, and the enum
    // entry is then found by that title. An unknown key, a null taskType, or a title with no
    // matching enum entry all fall back to LEARNING.
    val typeTitle = DEFAULT_STUDY_SESSION_TYPES.firstOrNull { it.key == taskType }?.title
    // Defaults: a missing start time becomes 08:00, a missing task type keeps TRAINING as the raw
    // type, a missing break gives 15 minutes, and a blank title is replaced by the book's name.
    // isServerPersisted is true only when syncState is exactly SYNCED.
    return StudySessionUiModel(
        id = id,
        subjectTitle = title.ifBlank { book.name },
        chapterTopic = formatStudyTaskSubtitle(this),
        startTime = startTime ?: "08:00",
        durationMinutes = plannedMinutes,
        periodCount = periodCount,
        minutesPerPeriod = minutesPerPeriod,
        isCompleted = isCompleted,
        topicIds = topics.map { it.id },
        sessionType = StudySessionType.entries.firstOrNull { it.title == typeTitle } ?: StudySessionType.LEARNING,
        rawSessionType = taskType ?: "TRAINING",
        isServerPersisted = syncState == "SYNCED",
        plannedTestCount = plannedTestCount,
        breakMinutes = breakMinutes ?: 15,
    )
}
