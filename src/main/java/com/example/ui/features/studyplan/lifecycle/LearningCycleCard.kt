/*
 * Renders one learning cycle as a single tappable card. It has a header with a tinted tile, the
 * title and an optional subtitle, then a status chip at the header's end, a row for each review or
 * assessment commitment that exists, and a details link at the bottom. The status precedence is
 * open commitment first, then fully completed, then cancelled. It is applied twice, once for the
 * accessibility description and once to pick the chip, so both places must change together. Only
 * the card itself is clickable.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.LearningCommitmentDueState
import com.example.ui.theme.iranSansFontFamily

/**
 * Clicks are handed back through onClick. The caller's modifier comes first in the chain, so its
 * own size or padding applies before the card's fillMaxWidth, test tag, click handling and
 * semantics.
 */
@Composable
fun LearningCycleCard(
    cycle: LearningCycleUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A null, empty or whitespace-only title falls back to the default topic string. For example,
    // a title of "  " shows the default, while "Algebra" is kept as is.
    val displayTitle = cycle.title?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.learning_cycle_default_topic_title)

    // These labels are resolved at composition time so the description below can be built from
    // plain strings.
    val hasActiveCommitmentText = stringResource(R.string.learning_cycle_has_active_commitments)
    val completedText = stringResource(R.string.learning_cycle_completed)
    val cancelledText = stringResource(R.string.learning_cycle_cancelled)

    // At most one status is appended, directly after the title with no separator. If
    // hasOpenCommitment and isFullyCompleted are both true, only the active-commitment text is
    // added. If no flag is set, the description is the title alone.
    val cycleStatusDescription = buildString {
        append(displayTitle)
        if (cycle.hasOpenCommitment) {
            append(hasActiveCommitmentText)
        } else if (cycle.isFullyCompleted) {
            append(completedText)
        } else if (cycle.isCancelled) {
            append(cancelledText)
        }
    }

    // This is the same resource as the visible link text at the bottom. Here it becomes the click
    // action label that accessibility services announce.
    val viewDetailsLabel = stringResource(R.string.learning_cycle_detail_title)

    // The test tag carries the cycle id, so a cycle with id 7 is tagged "learning_cycle_card_7".
    // Role.Button marks the whole card as one button for accessibility.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("learning_cycle_card_${cycle.cycleId}")
            .clickable(
                onClickLabel = viewDetailsLabel,
                role = Role.Button,
                onClick = onClick
            )
            .semantics {
                // Screen readers get the title-plus-status string built above as the card's
                // description.
                contentDescription = cycleStatusDescription
            },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        // Inner padding is 16dp, with a 10dp gap between the header row, the commitment area and
        // the link row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Top Row: Icon Holder + Cycle Title
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this group all the width the chip does not need. The chip keeps
                // its natural size at the end, and a long title is ellipsized instead of pushing
                // the chip out.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Surface(
                        modifier = Modifier.size(32.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFF3E8FF)
                    ) {
                    }

                    // The text column is weighted again so it fills what remains after the 32dp
                    // tile and the 8dp gap. This is what lets the one-line ellipsis take effect.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = displayTitle,
                            color = Color(0xFF1E293B),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )

                        // A null or blank subtitle adds no line at all. The check also lets the
                        // compiler treat subtitle as non-null inside the branch.
                        if (!cycle.subtitle.isNullOrBlank()) {
                            Text(
                                text = cycle.subtitle,
                                color = Color(0xFF64748B),
                                fontSize = 11.5.sp,
                                fontFamily = iranSansFontFamily,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }

                // Due status chip or Status Chip
                if (cycle.hasOpenCommitment) {
                    // The Triple is destructured into label, background and foreground colours.
                    // Any due state other than OVERDUE, DUE or UPCOMING falls to the generic open
                    // label in grey.
                    val (statusText, chipBg, chipFg) = when (cycle.overallDueState) {
                        LearningCommitmentDueState.OVERDUE -> Triple(
                            stringResource(R.string.learning_commitment_due_overdue),
                            Color(0xFFFEE2E2),
                            Color(0xFFDC2626)
                        )
                        // A DUE state gets an amber chip, which sits between the red overdue and
                        // indigo upcoming styles.
                        LearningCommitmentDueState.DUE -> Triple(
                            stringResource(R.string.learning_commitment_due_due),
                            Color(0xFFFEF3C7),
                            Color(0xFFB45309)
                        )
                        LearningCommitmentDueState.UPCOMING -> Triple(
                            stringResource(R.string.learning_commitment_due_upcoming),
                            Color(0xFFE0E7FF),
                            Color(0xFF4338CA)
                        )
                        else -> Triple(
                            stringResource(R.string.learning_commitment_status_open),
                            Color(0xFFF1F5F9),
                            Color(0xFF64748B)
                        )
                    }

                    // The chip is sized by its text plus 8dp horizontal and 3dp vertical padding.
                    // Its colours come from the when branch above.
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = chipBg
                    ) {
                        Text(
                            text = statusText,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            color = chipFg,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily
                        )
                    }
                } else if (cycle.isFullyCompleted) {
                    // This chip is reached only when there is no open commitment, which keeps the
                    // same precedence as the description.
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color(0xFFDCFCE7)
                    ) {
                        Text(
                            text = stringResource(R.string.learning_cycle_completed),
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            color = Color(0xFF059669),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily
                        )
                    }
                } else if (cycle.isCancelled) {
                    // This chip appears only when neither of the earlier flags is set. If none of
                    // the three flags is true, the header shows no chip.
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color(0xFFF1F5F9)
                    ) {
                        Text(
                            text = stringResource(R.string.learning_cycle_cancelled),
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            color = Color(0xFF64748B),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }

            // Commitment details Area
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Each commitment row is drawn only when its commitment is non-null. The review
                // row is always placed above the assessment row, 6dp apart.
                cycle.review?.let { reviewCommitment ->
                    LearningCommitmentRow(commitment = reviewCommitment)
                }
                // The assessment row is independent of the review: it is shown even when no review
                // exists.
                cycle.assessment?.let { assessmentCommitment ->
                    LearningCommitmentRow(commitment = assessmentCommitment)
                }
            }

            // Bottom Row: view details link aligned to the end
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This text is purely visual. Taps anywhere on the card, including here, go to the
                // card's clickable.
                Text(
                    text = stringResource(R.string.learning_cycle_detail_title),
                    color = Color(0xFF7E22CE),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = iranSansFontFamily
                )
                // A 2dp gap separates the link text from its arrow.
                Spacer(modifier = Modifier.width(2.dp))
                // The auto-mirrored arrow flips with the layout direction. Its description is null
                // because the text beside it already names the action.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF7E22CE)
                )
            }
        }
    }
}
