/*
 * Renders study-plan recommendations as selectable cards grouped by book, and turns reason codes
 * into short localized chip labels. RecommendationGroupSection draws a book header with a
 * recommendation count, then one RecommendationCard per item. The caller owns selection: each card
 * reports a tap only through onToggleTarget with that item's target. A card shows as selected only
 * when the set passed back in holds a target with the same stableKey. Reason chips are found by
 * resolveReasonChipResIds, which maps each code through resolveReasonChipResId.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.PlanningBookRecommendationGroup
import com.example.domain.model.PlanningRecommendationItem
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectableTargetType
import com.example.ui.theme.iranSansFontFamily
import java.util.Locale
import kotlin.math.round

/**
 * Codes are uppercased with Locale.ROOT so the device language cannot change the match, and
 * "exam_near" resolves the same as "EXAM_NEAR" everywhere. Any unknown code returns null so
 * callers can drop it instead of showing a blank chip.
 */
fun resolveReasonChipResId(reasonCode: String): Int? = when (reasonCode.uppercase(Locale.ROOT)) {
    "EXAM_NEAR" -> R.string.planning_reason_exam_near
    "EXAM_SCOPE" -> R.string.planning_reason_exam_scope
    "NOT_STUDIED" -> R.string.planning_reason_not_studied
    "PARTIALLY_STUDIED" -> R.string.planning_reason_partially_studied
    "REVIEW_DUE" -> R.string.planning_reason_review_due
    "LOW_MASTERY" -> R.string.planning_reason_low_mastery
    "GOOD_WORKLOAD_FIT" -> R.string.planning_reason_good_workload_fit
    "EXAM_HIGH_WEIGHT" -> R.string.planning_reason_exam_high_weight
    "SCHOOL_RELEVANCE" -> R.string.planning_reason_school_relevance
    "KONKUR_RELEVANCE" -> R.string.planning_reason_konkur_relevance
    "ACTIVE_GOAL_RELEVANCE" -> R.string.planning_reason_active_goal_relevance
    "PREREQUISITE_RISK" -> R.string.planning_reason_prerequisite_risk
    "LIMITED_EVIDENCE" -> R.string.planning_reason_limited_evidence
    else -> null
}

/**
 * Unknown codes are dropped before de-duplication and the cap of three, so they never take a slot.
 * Order of first appearance is kept. For example, [FOO, exam_near, EXAM_NEAR, REVIEW_DUE,
 * LOW_MASTERY, NOT_STUDIED] yields the ids for exam near, review due and low mastery. The two
 * spellings collapse because they map to the same resource id. Empty or all-unknown codes give an
 * empty list.
 */
fun resolveReasonChipResIds(rec: PlanningRecommendationItem): List<Int> {
    return rec.reasonCodes
        .mapNotNull { resolveReasonChipResId(it) }
        .distinct()
        .take(3)
}

@Composable
fun RecommendationGroupSection(
    group: PlanningBookRecommendationGroup,
    selectedCoreTargets: Set<PlanningSelectableTarget>,
    onToggleTarget: (PlanningSelectableTarget) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header row puts the book name on one side and a count badge on the other through
            // SpaceBetween.
            Text(group.bookName, color = Color(0xFF1E1B4B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFEEF2FF)) {
                // The count is group.recommendations.size, which matches the number of cards drawn
                // below.
                Text(stringResource(R.string.planning_recommendations_count, group.recommendations.size), modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = Color(0xFF4F46E5), fontSize = 11.sp, fontFamily = iranSansFontFamily)
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Selection is found by comparing stableKey values, not by object equality. A target
            // that is a separate instance but has the same key still counts as selected. Each item
            // scans the whole selected set.
            group.recommendations.forEach { item ->
                val isSelected = selectedCoreTargets.any { it.stableKey() == item.target.stableKey() }
                // The toggle passes this item's own target, not the matching member of the
                // selected set, so the caller must also match by key when removing.
                RecommendationCard(rec = item, selected = isSelected, onToggle = { onToggleTarget(item.target) })
            }
        }
    }
}

/**
 * The opt-in is needed for FlowRow, which lays out the reason chips.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RecommendationCard(
    rec: PlanningRecommendationItem,
    selected: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier
) {
    // isChapter picks the test tag prefix, the badge label and colour, whether the chapter
    // subtitle appears, and how the title is chosen.
    val isChapter = rec.target.itemType == PlanningSelectableTargetType.CHAPTER
    // Selected state and Role.Checkbox let accessibility services announce the card as a checked
    // or unchecked box. Clipping comes before clickable so the touch ripple stays inside the
    // rounded corners.
    Card(
        modifier = modifier.fillMaxWidth()
            .testTag(if (isChapter) "recommendation_chapter_${rec.target.id}" else "recommendation_topic_${rec.target.id}")
            .semantics { this.selected = selected; this.role = Role.Checkbox }
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onToggle),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) Color(0xFFF5F3FF) else Color.White),
        border = BorderStroke(if (selected) 1.5.dp else 1.dp, if (selected) Color(0xFF6366F1) else Color(0xFFE2E8F0))
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // The circle is filled with the accent colour and a check mark when selected, and
            // shows a light grey disc when not.
            Box(
                modifier = Modifier.padding(top = 2.dp).size(22.dp).clip(CircleShape)
                    .background(if (selected) Color(0xFF6366F1) else Color.White)
                    .then(if (!selected) Modifier.background(Color.White) else Modifier),
                contentAlignment = Alignment.Center
            ) {
                if (selected) {
                    Icon(Icons.Default.Check, contentDescription = stringResource(R.string.planning_selected_content_desc), modifier = Modifier.size(14.dp), tint = Color.White)
                } else {
                    Box(modifier = Modifier.size(22.dp).clip(CircleShape).background(Color(0xFFF1F5F9)))
                }
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Surface(shape = RoundedCornerShape(4.dp), color = if (isChapter) Color(0xFFECFDF5) else Color(0xFFEFF6FF)) {
                        Text(
                            text = stringResource(if (isChapter) R.string.planning_target_type_chapter else R.string.planning_target_type_topic),
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                            color = if (isChapter) Color(0xFF059669) else Color(0xFF2563EB),
                            fontSize = 10.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily
                        )
                    }
                    // Only topics show the parent chapter title next to the badge, and only when
                    // it is non-blank. A chapter already shows that text as its main title.
                    if (!isChapter && rec.chapterTitle.isNotBlank()) {
                        Text(rec.chapterTitle, color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = iranSansFontFamily)
                    }
                }
                // A chapter uses chapterTitle, or the chapter fallback if blank. A topic with a
                // blank topicTitle gets the topic fallback. A topic with a null topicTitle falls
                // back to chapterTitle, then to the topic fallback. For example, topicTitle null
                // and chapterTitle "Ch 3" gives "Ch 3".
                val title = if (isChapter) rec.chapterTitle.ifBlank { stringResource(R.string.planning_fallback_chapter_title) } else rec.topicTitle?.ifBlank { stringResource(R.string.planning_fallback_topic_title) } ?: rec.chapterTitle.ifBlank { stringResource(R.string.planning_fallback_topic_title) }
                Text(title, color = Color(0xFF1E293B), fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = iranSansFontFamily)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(R.string.planning_minutes_suffix, rec.initialLearningMinutes), color = Color(0xFF475569), fontSize = 11.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                    // Future-cycle minutes appear only when positive, so zero and negative values
                    // are hidden.
                    if (rec.futureCycleMinutes > 0) {
                        Text(stringResource(R.string.planning_future_cycle_minutes, rec.futureCycleMinutes), color = Color(0xFF94A3B8), fontSize = 10.5.sp, fontFamily = iranSansFontFamily)
                    }
                    // NaN or infinite confidence skips the label entirely rather than showing a
                    // number.
                    if (rec.confidence.isFinite()) {
                        // kotlin.math.round rounds halves to even, and the result is clamped to
                        // 0..100. For example, 0.876 gives 88, 0.125 gives 12.5 and then 12, 1.2
                        // gives 120 and then 100, and -0.1 gives 0.
                        val pct = round(rec.confidence * 100.0).toInt().coerceIn(0, 100)
                        Text(stringResource(R.string.planning_confidence_label, pct), modifier = Modifier.testTag("recommendation_confidence_${rec.target.id}"), color = Color(0xFF6366F1), fontSize = 10.5.sp, fontFamily = iranSansFontFamily)
                    }
                }
                // At most three chips are shown, already de-duplicated and with unknown codes
                // removed.
                val reasonChips = resolveReasonChipResIds(rec)
                if (reasonChips.isNotEmpty()) {
                    Spacer(Modifier.height(2.dp))
                    // FlowRow wraps chips onto extra lines when they don't fit the card width,
                    // instead of clipping them.
                    FlowRow(
                        modifier = Modifier.testTag("recommendation_chips_${rec.target.id}"),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        reasonChips.forEach { resId ->
                            Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFF8FAFC), border = BorderStroke(0.5.dp, Color(0xFFE2E8F0))) {
                                Text(stringResource(resId), modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color(0xFF64748B), fontSize = 10.sp, fontFamily = iranSansFontFamily)
                            }
                        }
                    }
                }
            }
        }
    }
}
