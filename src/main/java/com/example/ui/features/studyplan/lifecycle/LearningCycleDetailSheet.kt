/*
 * Builds a full-height modal bottom sheet for one learning cycle. Before composing, it works out a
 * display title and a single anchor label from the cycle, then lays out a header, an optional
 * anchor chip, the commitment rows and an optional cancel button. The sheet keeps no state beyond
 * its expansion state. Both the close icon and the sheet's own dismiss gesture route to onDismiss,
 * and the cancel button only reports the cycle id upward, so acting on it is left to the caller.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Read-only detail sheet for one [LearningCycleUiModel].
 *
 * Shows the cycle header, its anchor date, the review and assessment [LearningCommitmentRow]s,
 * and a cancel-cycle CTA while the cycle still has an open commitment. The CTA passes the
 * cycle id to [onCancelCycleClick].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LearningCycleDetailSheet(
    cycle: LearningCycleUiModel,
    onDismiss: () -> Unit,
    onCancelCycleClick: (cycleId: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // skipPartiallyExpanded = true makes the sheet open straight to its expanded height instead of
    // first stopping at a half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A null, empty or whitespace-only title such as "  " falls back to the default topic title
    // resource, so the bold header line never renders blank.
    val title =
        cycle.title?.takeIf { it.isNotBlank() }
            ?: stringResource(R.string.learning_cycle_default_topic_title)
    // The review's anchor date wins. The assessment's is used only when there is no review or the
    // review's anchorOn is null, and if neither has one the anchor stays null.
    val anchor = cycle.review?.anchorOn ?: cycle.assessment?.anchorOn
    // The label is nullable. When it is null, the anchorLabel?.let block below skips the whole
    // anchor chip rather than showing an empty one.
    val anchorLabel = formatIsoToPersianDisplay(anchor)

    // This composable has no visibility flag of its own, so the sheet stays shown for as long as
    // the caller keeps it in composition. Swipe-down and outside taps only call onDismiss.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier.testTag("learning_cycle_detail_sheet"),
        sheetState = sheetState,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
    ) {
        // Horizontal padding is applied before bottom padding on purpose: the 32.dp sits only
        // under the content, keeping the last element clear of the sheet's bottom edge.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // ── Header ───────────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this text column all the width the close button does not use,
                // so a long title wraps instead of pushing the button off the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                    Text(
                        text = stringResource(R.string.learning_cycle_detail_title),
                        fontSize = 12.sp,
                        color = Color(0xFF64748B),
                        fontFamily = iranSansFontFamily,
                    )
                    // Only 2.dp separates the caption from the title, so the two read as one label
                    // pair.
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = title,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF1E293B),
                        fontFamily = iranSansFontFamily,
                    )
                    // The subtitle line is emitted only for a non-blank subtitle; otherwise the
                    // column ends at the title with no empty gap.
                    cycle.subtitle?.takeIf { it.isNotBlank() }?.let { subtitle ->
                        Text(
                            text = subtitle,
                            fontSize = 12.sp,
                            color = Color(0xFF64748B),
                            fontFamily = iranSansFontFamily,
                        )
                    }
                }
                // The close button calls the same onDismiss as the gesture dismissal, so the
                // caller sees one callback for every way of closing.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("close_cycle_detail_sheet_btn"),
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                    )
                }
            }

            // The divider sits inside the 16.dp-spaced column, so it gets the same gap above and
            // below.
            HorizontalDivider(color = Color(0xFFF1F5F9))

            // ── Anchor chip ──────────────────────────────────────────────────
            anchorLabel?.let { label ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFFF8FAFC),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
                ) {
                    // Arrangement.Start keeps the anchor text at the row's start inside the
                    // full-width chip.
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // The formatted date is passed as the format argument of the anchor string
                        // resource rather than shown alone.
                        Text(
                            text =
                                stringResource(
                                    R.string.learning_commitment_anchor_label,
                                    label,
                                ),
                            fontSize = 12.sp,
                            color = Color(0xFF475569),
                            fontFamily = iranSansFontFamily,
                        )
                    }
                }
            }

            // ── Slices ────────────────────────────────────────────────────────
            Text(
                text = stringResource(R.string.study_plan_filter_all),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF334155),
                fontFamily = iranSansFontFamily,
            )

            // The rows always appear in fixed order, review then assessment. Either is left out
            // when null, so this column can be empty when the cycle has neither.
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                cycle.review?.let { LearningCommitmentRow(it) }
                cycle.assessment?.let { LearningCommitmentRow(it) }
            }

            // ── Cancel CTA ────────────────────────────────────────────────────
            if (cycle.hasOpenCommitment) {
                // This 8.dp adds to the column's 16.dp spacing, giving a 24.dp gap above the
                // cancel button.
                Spacer(modifier = Modifier.height(8.dp))
                // The click only forwards cycle.cycleId. Nothing here asks for confirmation or
                // closes the sheet.
                OutlinedButton(
                    onClick = { onCancelCycleClick(cycle.cycleId) },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .testTag("cancel_learning_cycle_cta_btn"),
                    shape = RoundedCornerShape(10.dp),
                    colors =
                        ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(0xFFDC2626),
                        ),
                    border = BorderStroke(1.dp, Color(0xFFFCA5A5)),
                ) {
                    // The label has no size or colour of its own, so it takes the red content
                    // colour set on the button.
                    Text(
                        text = stringResource(R.string.learning_cycle_detail_cancel_cycle),
                        fontFamily = iranSansFontFamily,
                    )
                }
            }
        }
    }
}
