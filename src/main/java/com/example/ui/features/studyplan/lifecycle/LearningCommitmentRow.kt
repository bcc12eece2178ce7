/*
 * Renders one learning commitment as a bordered row with a title, an optional date line and a
 * trailing badge. LearningCommitmentRow resolves the labels and formatted dates once. It then uses
 * them for both the accessibility description and the visible text, so both follow the same status
 * branches. Open commitments get a due-state badge from DueStateBadge, and every other status gets
 * a badge from StatusBadge. Dates pass through formatIsoToPersianDisplay, which converts an ISO
 * date or datetime with DateTransformer into the converted day followed by its month name.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.domain.date.DateTransformer
import com.example.domain.model.LearningCommitmentDueState
import com.example.domain.model.LearningCommitmentStatus
import com.example.domain.model.LearningCommitmentType
import com.example.ui.core.Tuple4
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

/**
 * Compact row displaying a single learning commitment with status and due-state badges.
 *
 * @param commitment Display-ready learning commitment.
 * @param modifier   Optional [Modifier] for the container.
 */
@Composable
fun LearningCommitmentRow(
    commitment: LearningCommitmentUiModel,
    modifier: Modifier = Modifier
) {
    // REVIEW and ASSESSMENT map to fixed strings. Any other type shows activityType, and falls
    // back to the review string when activityType is blank, so an unlisted type with a blank
    // activityType reads as a review.
    val typeLabel = when (commitment.commitmentType) {
        LearningCommitmentType.REVIEW -> stringResource(R.string.learning_commitment_type_review)
        LearningCommitmentType.ASSESSMENT -> stringResource(R.string.learning_commitment_type_assessment)
        else -> commitment.activityType.ifBlank { stringResource(R.string.learning_commitment_type_review) }
    }

    // A status outside the three listed gets an empty label, so the description then has the
    // status prefix followed by nothing.
    val statusLabel = when (commitment.status) {
        LearningCommitmentStatus.OPEN -> stringResource(R.string.learning_commitment_status_open)
        LearningCommitmentStatus.COMPLETED -> stringResource(R.string.learning_commitment_status_completed)
        LearningCommitmentStatus.CANCELLED -> stringResource(R.string.learning_commitment_status_cancelled)
        else -> ""
    }

    // Format dueOn (yyyy-MM-dd) using Persian calendar
    val formattedDue = formatIsoToPersianDisplay(commitment.dueOn)
    // Each date is formatted once here and is null when its field is null or blank. A null
    // suppresses both the matching date line and the matching part of the description.
    val formattedCompleted = formatIsoToPersianDisplay(commitment.completedAt)
    val formattedCancelled = formatIsoToPersianDisplay(commitment.cancelledAt)

    // These strings are resolved before buildString, so the description below is plain
    // concatenation.
    val statusPrefix = stringResource(R.string.learning_commitment_status_prefix)
    val semanticOverdue = stringResource(R.string.learning_commitment_semantic_overdue)
    val semanticDueToday = stringResource(R.string.learning_commitment_semantic_due_today)
    val semanticUpcoming = stringResource(R.string.learning_commitment_semantic_upcoming)
    val duePrefix = stringResource(R.string.learning_commitment_due_prefix)
    val completedPrefix = stringResource(R.string.learning_commitment_completed_prefix)
    val cancelledPrefix = stringResource(R.string.learning_commitment_cancelled_prefix)

    // Pieces are appended with no separators, so any spacing or punctuation must come from the
    // string resources themselves. An open, overdue commitment with a due date yields type, status
    // prefix, open label, overdue text, due prefix and date. A completed one with no completedAt
    // yields only type, status prefix and completed label.
    val rowDescription = buildString {
        append(typeLabel)
        append(statusPrefix)
        append(statusLabel)
        // Only open commitments describe their due state. An unlisted dueState adds nothing but
        // still lets the due date follow.
        if (commitment.status == LearningCommitmentStatus.OPEN) {
            append(
                when (commitment.dueState) {
                    LearningCommitmentDueState.OVERDUE -> semanticOverdue
                    LearningCommitmentDueState.DUE -> semanticDueToday
                    LearningCommitmentDueState.UPCOMING -> semanticUpcoming
                    else -> ""
                }
            )
            formattedDue?.let {
                append(duePrefix)
                append(it)
            }
        } else if (commitment.status == LearningCommitmentStatus.COMPLETED && formattedCompleted != null) {
            append(completedPrefix)
            append(formattedCompleted)
        } else if (commitment.status == LearningCommitmentStatus.CANCELLED && formattedCancelled != null) {
            append(cancelledPrefix)
            append(formattedCancelled)
        }
    }

    // The assembled description is set as the row's content description. Both badge icons pass a
    // null description, so they add nothing of their own.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .semantics { contentDescription = rowDescription },
        color = Color(0xFFF8FAFC),
        shape = RoundedCornerShape(8.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        // SpaceBetween keeps the text column at the start edge and the badge at the end edge of
        // the full-width row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = typeLabel,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                    color = Color(0xFF1E293B)
                )
                // The branches repeat the status and null checks used for the description, so the
                // visible date line matches the spoken one. A status whose date is null shows only
                // the title.
                if (commitment.status == LearningCommitmentStatus.OPEN && formattedDue != null) {
                    Text(
                        text = stringResource(R.string.learning_commitment_due_label, formattedDue),
                        fontFamily = iranSansFontFamily,
                        fontSize = 11.5.sp,
                        color = Color(0xFF64748B)
                    )
                } else if (commitment.status == LearningCommitmentStatus.COMPLETED && formattedCompleted != null) {
                    Text(
                        text = stringResource(R.string.learning_commitment_completed_label, formattedCompleted),
                        fontFamily = iranSansFontFamily,
                        fontSize = 11.sp,
                        color = Color(0xFF16A34A)
                    )
                } else if (commitment.status == LearningCommitmentStatus.CANCELLED && formattedCancelled != null) {
                    Text(
                        text = stringResource(R.string.learning_commitment_cancelled_label, formattedCancelled),
                        fontFamily = iranSansFontFamily,
                        fontSize = 11.sp,
                        color = Color(0xFF94A3B8)
                    )
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every status other than OPEN, including any unlisted one, goes to StatusBadge,
                // where the else branch shows the open label.
                if (commitment.status == LearningCommitmentStatus.OPEN) {
                    DueStateBadge(commitment.dueState)
                } else {
                    StatusBadge(commitment.status)
                }
            }
        }
    }
}

/**
 * Maps a due state to a label, icon and colour pair. An unlisted state reuses the upcoming label
 * and Schedule icon but uses slate colours, so it differs from UPCOMING only by colour.
 */
@Composable
private fun DueStateBadge(state: LearningCommitmentDueState) {
    // The tuple is destructured in the order label resource, icon, background, foreground. The
    // foreground tints the icon and colours the label text.
    val (labelRes, icon, bg, text) = when (state) {
        LearningCommitmentDueState.OVERDUE -> Tuple4(
            R.string.learning_commitment_due_overdue,
            Icons.Default.ErrorOutline,
            Color(0xFFFEE2E2),
            Color(0xFFDC2626)
        )
        LearningCommitmentDueState.DUE -> Tuple4(
            R.string.learning_commitment_due_due,
            Icons.Default.AccessTime,
            Color(0xFFFEF3C7),
            Color(0xFFB45309)
        )
        LearningCommitmentDueState.UPCOMING -> Tuple4(
            R.string.learning_commitment_due_upcoming,
            Icons.Default.Schedule,
            Color(0xFFE0E7FF),
            Color(0xFF4338CA)
        )
        else -> Tuple4(
            R.string.learning_commitment_due_upcoming,
            Icons.Default.Schedule,
            Color(0xFFF1F5F9),
            Color(0xFF64748B)
        )
    }

    Surface(
        color = bg,
        shape = RoundedCornerShape(6.dp)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.5.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has a null description because the label next to it carries the meaning.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = text
            )
            Text(
                text = stringResource(labelRes),
                fontFamily = iranSansFontFamily,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = text
            )
        }
    }
}

/**
 * Mirrors DueStateBadge for status. COMPLETED and CANCELLED get their own label and icon. The else
 * branch shows the open label with the Schedule icon. From LearningCommitmentRow it is only
 * reached for unlisted statuses, because OPEN goes to DueStateBadge there.
 */
@Composable
private fun StatusBadge(status: LearningCommitmentStatus) {
    val (labelRes, icon, bg, text) = when (status) {
        LearningCommitmentStatus.COMPLETED -> Tuple4(
            R.string.learning_commitment_status_completed,
            Icons.Default.CheckCircle,
            Color(0xFFDCFCE7),
            Color(0xFF16A34A)
        )
        LearningCommitmentStatus.CANCELLED -> Tuple4(
            R.string.learning_commitment_status_cancelled,
            Icons.Default.Cancel,
            Color(0xFFF1F5F9),
            Color(0xFF64748B)
        )
        else -> Tuple4(
            R.string.learning_commitment_status_open,
            Icons.Default.Schedule,
            Color(0xFFF1F5F9),
            Color(0xFF64748B)
        )
    }

    Surface(
        color = bg,
        shape = RoundedCornerShape(6.dp)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.5.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = text
            )
            Text(
                text = stringResource(labelRes),
                fontFamily = iranSansFontFamily,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                color = text
            )
        }
    }
}

/**
 * Formats an ISO date (yyyy-MM-dd) or ISO datetime to Persian display format.
 * Returns null for null or blank input and the input itself when it cannot be parsed.
 */
fun formatIsoToPersianDisplay(isoDate: String?): String? {
    // Null or blank input gives null, which callers read as no date to show.
    if (isoDate.isNullOrBlank()) return null
    // Any exception during splitting or conversion returns the raw input unchanged, so an
    // unparsable value appears verbatim in both the row and its description.
    return runCatching {
        // For a datetime, only the text before the first T is kept, so a date with a time part
        // converts the same as the plain date.
        val datePart = if (isoDate.contains("T")) isoDate.substringBefore("T") else isoDate
        // The Gregorian date is converted to a Jalali one, and the result is rendered as its day,
        // a space, then its month name.
        val dateJalali = DateTransformer.fromGregorianIsoToJalali(datePart)
        "${dateJalali.day.toPersianNumber()} ${dateJalali.monthName}"
    }.getOrElse { isoDate }
}
