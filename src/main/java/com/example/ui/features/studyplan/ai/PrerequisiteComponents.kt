/*
 * Shows a list of aggregated prerequisites as a header followed by one entry per item, choosing a
 * green read-only row when `satisfied` is true and a decision card otherwise. The cards hold no
 * state of their own: they draw accepted or rejected styling from the model's `decision` and only
 * forward clicks. Accept clicks pass the item's target up, and reject clicks pass the target plus
 * its `isHard` flag. The caller must update the models so the new decision shows on the next
 * recomposition. `HardPrerequisiteRejectDialog` is a separate confirmation dialog whose visibility
 * the caller controls. Every row, card, button and the dialog carry test tags, and the per-item
 * tags include the target id.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.example.domain.model.PlanningSelectableTarget
import com.example.ui.theme.iranSansFontFamily

/**
 * بخش پیش‌نیازها: برای پیش‌نیازهای برآورده‌شده یک ردیف و برای بقیه کارت پذیرش/رد.
 */
@Composable
fun PrerequisiteSection(
    prerequisites: List<AggregatedPrerequisiteUiModel>,
    onAcceptPrerequisite: (PlanningSelectableTarget) -> Unit,
    onRejectPrerequisite: (PlanningSelectableTarget, Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Returning before any layout means an empty list emits nothing at all: no header, no padding
    // and no spacing.
    if (prerequisites.isEmpty()) return

    // The 8dp spacing applies between the header block and each item, and between consecutive
    // items.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // هدر ماژول پیش‌نیاز
        Column(
            modifier = Modifier.padding(horizontal = 4.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // The title and description come from string resources and do not depend on how many
            // prerequisites there are or their state.
            Text(
                text = stringResource(R.string.wizard_prerequisite_section_title),
                color = Color(0xFF1E1B4B),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
            Text(
                text = stringResource(R.string.wizard_prerequisite_section_desc),
                color = Color(0xFF64748B),
                fontSize = 10.5.sp,
                fontFamily = iranSansFontFamily
            )
        }

        // هر پیش‌نیاز: ردیف برآورده‌شده یا کارت تصمیم
        prerequisites.forEach { model ->
            if (model.satisfied) {
                // Satisfied items get no callbacks, so they can never be accepted or rejected from
                // this section.
                SatisfiedPrerequisiteRow(model)
            } else {
                // Each lambda captures its own `model`, so a click reports that item's target.
                // Reject also passes `isHard`, so the caller can treat hard rejections
                // differently, for example by asking for confirmation with
                // `HardPrerequisiteRejectDialog` before applying them.
                UnsatisfiedPrerequisiteCard(
                    prereq = model,
                    onAccept = { onAcceptPrerequisite(model.target) },
                    onReject = { onRejectPrerequisite(model.target, model.isHard) }
                )
            }
        }
    }
}

/**
 * Read-only confirmation row that reads only `target.id` and `topicTitle` from the model. Its test
 * tag is `satisfied_prereq_` followed by the id, so a target with id 42 becomes
 * `satisfied_prereq_42`.
 */
@Composable
fun SatisfiedPrerequisiteRow(
    prereq: AggregatedPrerequisiteUiModel,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("satisfied_prereq_${prereq.target.id}"),
        shape = RoundedCornerShape(8.dp),
        color = Color(0xFFF0FDF4),
        border = BorderStroke(1.dp, Color(0xFFDCFCE7))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The icon is decorative (null content description), so accessibility services
            // announce only the text next to it.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = Color(0xFF16A34A),
                modifier = Modifier.size(16.dp)
            )
            // The label is built by concatenation rather than a format placeholder, so the order
            // is always resource title, then ": ", then topic title, in every locale.
            Text(
                text = stringResource(R.string.wizard_prerequisite_satisfied_title) + ": " + prereq.topicTitle,
                color = Color(0xFF166534),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily
            )
        }
    }
}

/**
 * Decision card for one unsatisfied prerequisite. Card colours follow a fixed priority: accepted,
 * then rejected, then hard, then default. So a hard prerequisite that has been accepted shows
 * green, not amber. Both buttons stay enabled in every state, which lets the user switch between
 * accept and reject, and clicking the already chosen button calls its callback again.
 */
@Composable
fun UnsatisfiedPrerequisiteCard(
    prereq: AggregatedPrerequisiteUiModel,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Any decision value other than ACCEPTED or REJECTED leaves both flags false, giving the
    // undecided styling and the plain button labels.
    val isAccepted = prereq.decision == PrerequisiteDecision.ACCEPTED
    val isRejected = prereq.decision == PrerequisiteDecision.REJECTED

    // The container and border colours use the same if/else order. Changing one chain without the
    // other would pair mismatched fills and outlines.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("unsatisfied_prereq_${prereq.target.id}"),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isAccepted) Color(0xFFF0FDF4)
                else if (isRejected) Color(0xFFF8FAFC)
                else if (prereq.isHard) Color(0xFFFFFBEB) else Color.White
        ),
        border = BorderStroke(
            1.dp,
            if (isAccepted) Color(0xFF86EFAC)
                else if (isRejected) Color(0xFFCBD5E1)
                else if (prereq.isHard) Color(0xFFFDE68A)
                else Color(0xFFE2E8F0)
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Header: type badge and estimated minutes
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The type badge depends only on `isHard`, not on the decision, so the hard/soft
                // label stays visible after the user decides.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = if (prereq.isHard) Color(0xFFFEF2F2) else Color(0xFFEFF6FF),
                    border = BorderStroke(0.5.dp, if (prereq.isHard) Color(0xFFFECACA) else Color(0xFFBFDBFE))
                ) {
                    Text(
                        text = if (prereq.isHard)
                            stringResource(R.string.wizard_prerequisite_hard_label)
                        else
                            stringResource(R.string.wizard_prerequisite_soft_label),
                        color = if (prereq.isHard) Color(0xFFDC2626) else Color(0xFF2563EB),
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }

                // Zero or negative minutes hide the label completely. A positive value is passed
                // as the format argument of `planning_minutes_suffix`.
                if (prereq.estimatedMinutes > 0) {
                    Text(
                        text = stringResource(R.string.planning_minutes_suffix, prereq.estimatedMinutes),
                        color = Color(0xFF64748B),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }
            }

            // Topic title
            Text(
                text = prereq.topicTitle,
                color = Color(0xFF1E293B),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )

            // Book & Chapter
            if (prereq.bookName.isNotBlank() || prereq.chapterTitle.isNotBlank()) {
                // Only non-blank parts are joined, so there is never a dangling dash. "Physics"
                // with a blank chapter gives "Physics", and "Physics" with "Optics" gives "Physics
                // - Optics". The surrounding check skips this Text when both parts are blank.
                Text(
                    text = listOf(prereq.bookName, prereq.chapterTitle)
                        .filter { it.isNotBlank() }
                        .joinToString(" - "),
                    color = Color(0xFF64748B),
                    fontSize = 11.sp,
                    fontFamily = iranSansFontFamily
                )
            }

            // Labels RequiredFor مجموع
            if (prereq.requiredForLabels.isNotEmpty()) {
                // Labels are joined with the Arabic comma and a space, then inserted into the
                // prefix resource. For example, ["A", "B"] becomes "A، B" inside the prefix text.
                Text(
                    text = stringResource(
                        R.string.planning_prerequisite_required_for_prefix,
                        prereq.requiredForLabels.joinToString("، ")
                    ),
                    color = Color(0xFF475569),
                    fontSize = 10.5.sp,
                    fontFamily = iranSansFontFamily
                )
            }

            // Adds 2dp on top of the column's 6dp spacing, so the actions sit slightly further
            // from the text above them.
            Spacer(modifier = Modifier.height(2.dp))

            // Actions
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both buttons use `weight(1f)`, so they split the row's width equally. The accept
                // button turns green when accepted and is indigo otherwise.
                Button(
                    onClick = onAccept,
                    modifier = Modifier
                        .weight(1f)
                        .height(34.dp)
                        .testTag("prereq_accept_${prereq.target.id}"),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isAccepted) Color(0xFF16A34A) else Color(0xFF6366F1)
                    ),
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 8.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // When accepted, the button shows a check icon and the accepted badge text
                        // instead of the accept prompt. It stays clickable in this state.
                        if (isAccepted) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = Color.White
                            )
                            Text(
                                text = stringResource(R.string.planning_prerequisite_accepted_badge),
                                color = Color.White,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        } else {
                            Text(
                                text = stringResource(R.string.wizard_prerequisite_accept_btn),
                                color = Color.White,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                }

                // When rejected, the outline turns red and the fill becomes light red. Otherwise
                // the background is transparent with a grey border.
                OutlinedButton(
                    onClick = onReject,
                    modifier = Modifier
                        .weight(1f)
                        .height(34.dp)
                        .testTag("prereq_reject_${prereq.target.id}"),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = if (isRejected) Color(0xFFFEF2F2) else Color.Transparent
                    ),
                    border = BorderStroke(1.dp, if (isRejected) Color(0xFFDC2626) else Color(0xFFCBD5E1)),
                    shape = RoundedCornerShape(8.dp),
                    contentPadding = PaddingValues(horizontal = 8.dp)
                ) {
                    // The text colour and wording switch together with `isRejected`, matching the
                    // button's border and fill.
                    Text(
                        text = if (isRejected) stringResource(R.string.planning_prerequisite_rejected_badge)
                        else stringResource(R.string.wizard_prerequisite_reject_btn),
                        color = if (isRejected) Color(0xFFDC2626) else Color(0xFF64748B),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }
            }
        }
    }
}

/**
 * Confirmation dialog for rejecting a hard prerequisite. It appears whenever it is composed, so
 * the caller decides when to show it and must remove it after either callback. Only the confirm
 * button calls `onConfirm`. The cancel button and dismiss requests, such as back or an outside
 * tap, both call `onDismiss`, so they behave the same.
 */
@Composable
fun HardPrerequisiteRejectDialog(
    target: com.example.domain.model.PlanningSelectableTarget,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Passing `onDismiss` as the dismiss request means closing the dialog without a button click
    // is handled like a cancel.
    AlertDialog(
        modifier = Modifier.testTag("hard_prerequisite_reject_dialog"),
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White,
        icon = {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                tint = Color(0xFFDC2626)
            )
        },
        title = {
            Text(
                text = stringResource(R.string.wizard_hard_prereq_dialog_title),
                fontWeight = FontWeight.Bold,
                color = Color(0xFF263238),
                fontFamily = iranSansFontFamily
            )
        },
        text = {
            Text(
                text = stringResource(R.string.wizard_hard_prereq_dialog_text),
                fontSize = 12.5.sp,
                lineHeight = 22.sp,
                color = Color(0xFF4E342E),
                fontFamily = iranSansFontFamily
            )
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                modifier = Modifier.testTag("hard_reject_confirm_btn"),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFDC2626)
                )
            ) {
                // The confirm label is wrapped in a Row with 4dp spacing, matching the
                // icon-and-text layout of the card's accept button, though only text is placed
                // here.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(
                        text = stringResource(R.string.wizard_hard_prereq_dialog_confirm),
                        fontWeight = FontWeight.Bold,
                        fontSize = 11.5.sp,
                        fontFamily = iranSansFontFamily
                    )
                }
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("hard_reject_cancel_btn")
            ) {
                // The cancel action is a low-emphasis text button in muted grey, so the red
                // confirm button stands out as the main action.
                Text(
                    text = stringResource(R.string.wizard_hard_prereq_dialog_cancel),
                    color = Color(0xFF546E7A),
                    fontWeight = FontWeight.Medium,
                    fontSize = 11.5.sp,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    )
}
