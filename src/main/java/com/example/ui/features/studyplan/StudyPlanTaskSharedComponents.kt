/*
 * Builds the visual pieces of one study task card from a StudyTaskDto: a header row, a subtitle
 * line, a duration chip and a progress bar. The header and the subtitle each derive the subject
 * and a chapter label in the same way. They also apply the same rule for when a title only
 * restates the subject or chapter. formatStudyTaskSubtitle is a plain function, and
 * StudyTaskSubtitles renders its result, showing nothing when that result is blank. Title and
 * subtitle texts stay on one line and scroll sideways instead of wrapping. Colours come from
 * LocalShetabColors, with isDark switching between fixed shades.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.network.StudyTaskDto
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Renders a purple book badge, the computed title and at most one sync-status icon; secondary only
 * switches the title colour to secondaryText.
 */
@Composable
fun StudyTaskSubjectHeaderRow(
    task: StudyTaskDto,
    secondary: Boolean = false,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFEDE9FE)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_subject_open_book),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(0xFF7C3AED)
            )
        }
        // The subject is the book name; when that is blank, it is the book of the first topic's
        // chapter, and it is empty when the first topic has no chapter.
        val subjectText = task.book.name.ifBlank {
            task.topics.firstOrNull()?.chapter?.book?.name.orEmpty()
        }.trim()
        // Collects distinct topic chapters, keyed by id or by name when the id is blank, and joins
        // them with a Persian comma. Example: chapters A(id 1), A(id 1), B gives "A، B".
        // task.chapter is used only when no topic chapter has a non-blank name.
        val chapterLabel = task.topics
            .mapNotNull { it.chapter }
            .distinctBy { it.id.ifBlank { it.name } }
            .map { it.name.trim() }
            .filter { it.isNotBlank() }
            .ifEmpty {
                if (task.chapter.name.isNotBlank()) listOf(task.chapter.name.trim()) else emptyList()
            }
            .joinToString("، ")
        var titleText = task.title.trim()
        // Strips a leading "Subject:" or "Subject :" prefix using a case-sensitive match. Example:
        // subject "Math" and title "Math : Limits" leave "Limits".
        if (
            subjectText.isNotBlank() &&
            (titleText.startsWith("$subjectText:") || titleText.startsWith("$subjectText :"))
        ) {
            titleText = titleText.substringAfter(":").trim()
        }
        // A title that is empty, repeats the subject (ignoring case) or equals the chapter label
        // is replaced by the chapter label, so the header shows chapter context instead of a
        // duplicate.
        if (
            titleText.isBlank() ||
            (subjectText.isNotBlank() && titleText.equals(subjectText, ignoreCase = true)) ||
            titleText.equals(chapterLabel, ignoreCase = true)
        ) {
            titleText = chapterLabel
        }
        // Example: subject "Math" with title "Limits" gives "Math : Limits"; a blank subject
        // leaves the title alone. The last branch is a fixed default label.
        val visibleTitle = when {
            subjectText.isNotBlank() && titleText.isNotBlank() -> "$subjectText : $titleText"
            subjectText.isNotBlank() -> subjectText
            titleText.isNotBlank() -> titleText
            task.title.isNotBlank() -> task.title
            else -> "تسک مطالعه"
        }
        // weight with fill = false lets the title shrink so the sync icon keeps its space without
        // stretching; horizontalScroll lets a long single-line title be scrolled rather than
        // clipped.
        Box(
            modifier = Modifier
                .weight(1f, fill = false)
                .horizontalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = visibleTitle,
                color = if (secondary) LocalShetabColors.current.secondaryText else LocalShetabColors.current.mainText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                softWrap = false,
                maxLines = 1
            )
        }
        when {
            // Branch order sets priority: blocked, then retry-wait, then pending, then failed.
            // Only the first true flag draws an icon, and no icon appears when all are false.
            task.isSyncBlocked -> {
                Icon(
                    imageVector = Icons.Outlined.ErrorOutline,
                    contentDescription = stringResource(R.string.study_task_sync_blocked),
                    modifier = Modifier.size(13.dp),
                    tint = Color(0xFFDC2626)
                )
            }
            task.isSyncRetryWait -> {
                Icon(
                    imageVector = Icons.Outlined.Refresh,
                    contentDescription = stringResource(R.string.study_task_sync_retry_wait),
                    modifier = Modifier.size(13.dp),
                    tint = Color(0xFFD97706)
                )
            }
            task.isPendingSync -> {
                Icon(
                    imageVector = Icons.Outlined.CloudOff,
                    contentDescription = stringResource(R.string.study_task_sync_pending),
                    modifier = Modifier.size(13.dp),
                    tint = Color(0xFFD97706)
                )
            }
            task.isSyncFailed -> {
                Icon(
                    imageVector = Icons.Outlined.ErrorOutline,
                    contentDescription = stringResource(R.string.study_task_sync_failed),
                    modifier = Modifier.size(13.dp),
                    tint = Color(0xFFDC2626)
                )
            }
        }
    }
}

/**
 * Returns the subtitle text, or "" when there is nothing worth showing. The subject and
 * chapter-label steps match StudyTaskSubjectHeaderRow so both agree on what the title already
 * says.
 */
fun formatStudyTaskSubtitle(task: StudyTaskDto): String {
    val subjectText = task.book.name.ifBlank {
        task.topics.firstOrNull()?.chapter?.book?.name.orEmpty()
    }.trim()
    var titleText = task.title.trim()
    if (
        subjectText.isNotBlank() &&
        (titleText.startsWith("$subjectText:") || titleText.startsWith("$subjectText :"))
    ) {
        titleText = titleText.substringAfter(":").trim()
    }
    val chapterLabel = task.topics
        .mapNotNull { it.chapter }
        .distinctBy { it.id.ifBlank { it.name } }
        .map { it.name.trim() }
        .filter { it.isNotBlank() }
        .ifEmpty {
            if (task.chapter.name.isNotBlank()) listOf(task.chapter.name.trim()) else emptyList()
        }
        .joinToString("، ")
    // Mirrors the header's replacement rule; when the title is not a restatement, the header shows
    // the title, so the final fallback may still return the chapter label.
    val titleIsMeaningful =
        titleText.isNotBlank() &&
            !(subjectText.isNotBlank() && titleText.equals(subjectText, ignoreCase = true)) &&
            !titleText.equals(chapterLabel, ignoreCase = true)

    // Groups topic names under their chapter name, falling back to task.chapter and then to the ""
    // key. Example: (Ch1,"a"), (Ch1,"b"), (Ch2,"") gives "Ch1 : a، b | Ch2".
    if (task.topics.isNotEmpty()) {
        // Group topic names by their chapter, keeping the order of first appearance
        val grouped = linkedMapOf<String, MutableList<String>>()
        task.topics.forEach { topic ->
            val chapterName = topic.chapter?.name?.trim()?.takeIf { it.isNotBlank() }
                ?: task.chapter.name.trim().takeIf { it.isNotBlank() }
                ?: ""
            val topicName = topic.name.trim()
            if (topicName.isNotBlank()) {
                grouped.getOrPut(chapterName) { mutableListOf() }.add(topicName)
            } else if (chapterName.isNotBlank() && chapterName !in grouped) {
                grouped[chapterName] = mutableListOf()
            }
        }
        // Each group becomes "chapter : t1، t2", the bare chapter, or its topics joined without a
        // chapter. The "" key with no topics is dropped, and repeated topic names within a chapter
        // collapse via distinct.
        val segments = grouped.mapNotNull { (chapterName, subtopics) ->
            val cleanedSubtopics = subtopics.distinct()
            when {
                chapterName.isNotBlank() && cleanedSubtopics.isNotEmpty() -> {
                    "$chapterName : ${cleanedSubtopics.joinToString("، ")}"
                }
                chapterName.isNotBlank() -> chapterName
                cleanedSubtopics.isNotEmpty() -> {
                    cleanedSubtopics.joinToString("، ")
                }
                else -> null
            }
        }
        // When every topic and chapter name is blank, segments stay empty and control falls
        // through to the task-level fallbacks.
        if (segments.isNotEmpty()) {
            return segments.joinToString(" | ")
        }
    }

    // Uses the task's own chapter and topic. Example: chapter "Ch" and topic "T" give "Ch : T".
    val fallbackChapter = task.chapter.name.trim()
    val fallbackTopic = task.topic.name.trim()
    if (fallbackChapter.isNotBlank() && fallbackTopic.isNotBlank() && fallbackChapter != fallbackTopic) {
        return "$fallbackChapter : $fallbackTopic"
    }
    // Reached when the chapter is blank or equals the topic. The topic is used only if it differs
    // from the chapter label, which the header may already be showing.
    if (fallbackTopic.isNotBlank() && fallbackTopic != chapterLabel) {
        return if (fallbackChapter.isNotBlank()) {
            "$fallbackChapter : $fallbackTopic"
        } else {
            fallbackTopic
        }
    }

    // Last resort: returns the chapter label only when the header shows a real title instead of
    // that label; otherwise it returns "" so the chapter is not repeated.
    return when {
        titleIsMeaningful && chapterLabel.isNotBlank() -> chapterLabel
        else -> ""
    }
}

@Composable
fun StudyTaskSubtitles(task: StudyTaskDto, modifier: Modifier = Modifier) {
    // The subtitle is recomputed on every recomposition, and a blank result composes nothing, so
    // no empty row takes up space.
    val subtitle = formatStudyTaskSubtitle(task)
    if (subtitle.isNotBlank()) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = subtitle,
                color = LocalShetabColors.current.secondaryText,
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = iranSansFontFamily,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

/**
 * A chip showing minutes formatted by formatMinutesToHoursPersian above a fixed label. The
 * background and number colour follow palette.isDark, while the icon tint and label colour are
 * fixed.
 */
@Composable
fun StudyTaskDurationBox(
    minutes: Int,
    modifier: Modifier = Modifier
) {
    val palette = LocalShetabColors.current
    val isDark = palette.isDark
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(
                if (isDark) Color(0xFF252945) else Color(0xFFF3F6FD)
            )
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(1.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.AccessTime,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color(0xFF4338CA)
                )
                Text(
                    text = formatMinutesToHoursPersian(minutes),
                    color = if (isDark) Color(0xFFA5B4FC) else Color(0xFF4338CA),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
            Text(
                text = stringResource(R.string.study_task_stat_time),
                color = Color(0xFF64748B),
                fontSize = 8.5.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = iranSansFontFamily
            )
        }
    }
}

/**
 * The label prints percent unclamped in Persian digits, but the bar fraction is clamped to 0..1.
 * Example: 45 gives 0.45, 150 gives a full bar labelled "150٪", and -10 gives an empty bar.
 */
@Composable
fun StudyTaskProgressBar(
    percent: Int,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            text = "${toPersianNumber(percent)}٪",
            color = LocalShetabColors.current.secondaryText,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
        // weight(1f) gives the bar all the width left after the percent label.
        LinearProgressIndicator(
            progress = { (percent / 100f).coerceIn(0f, 1f) },
            modifier = Modifier
                .weight(1f)
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp)),
            color = Color(0xFF5B50E5),
            trackColor = if (LocalShetabColors.current.isDark) Color(0xFF282A45) else Color(0xFFEEF2F6)
        )
    }
}
