/*
 * Shows a right-to-left list that lets the user pick one curriculum target out of several
 * candidates. A hint line sits above a lazy, scrollable column of cards, and each card is drawn by
 * CurriculumCandidateItem from a single CurriculumTarget. A card shows the target's title, a
 * breadcrumb of its book, chapter and topic position, and a coloured badge for its type. Tapping a
 * card hands that same target back through onSelectCandidate. No state is kept here; everything
 * shown comes from the parameters.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.domain.model.CurriculumTarget
import com.example.domain.model.CurriculumTargetType
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

@Composable
fun CurriculumAmbiguityList(
    candidates: List<CurriculumTarget>,
    onSelectCandidate: (CurriculumTarget) -> Unit,
    modifier: Modifier = Modifier
) {
    // Forces right-to-left layout whatever the device locale, so in each card the title column
    // sits on the right and the type badge on the left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(modifier = modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.curriculum_picker_ambiguous_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp)
            )

            LazyColumn(
                modifier = Modifier.fillMaxWidth().testTag("curriculum_ambiguity_list"),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keying items by stableKey keeps each card's identity when the candidate list
                // changes. LazyColumn rejects duplicate keys, so stableKey must be unique within
                // candidates.
                items(items = candidates, key = { it.stableKey }) { target ->
                    CurriculumCandidateItem(
                        target = target,
                        onClick = { onSelectCandidate(target) }
                    )
                }
            }
        }
    }
}

@Composable
private fun CurriculumCandidateItem(
    target: CurriculumTarget,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The when has no else branch, so it must cover every target type. A new type needs its own
    // label and badge colours here before this compiles.
    val (typeLabel, typeBg, typeTextColor) = when (target.itemType) {
        CurriculumTargetType.BOOK -> Triple(
            stringResource(R.string.curriculum_picker_type_book),
            Color(0xFFE8F5E9), // Soft green
            Color(0xFF2E7D32)  // Green
        )
        CurriculumTargetType.CHAPTER -> Triple(
            stringResource(R.string.curriculum_picker_type_chapter),
            Color(0xFFE3F2FD), // Soft blue
            Color(0xFF1565C0)  // Blue
        )
        CurriculumTargetType.TOPIC -> Triple(
            stringResource(R.string.curriculum_picker_type_topic),
            Color(0xFFFFF3E0), // Soft amber
            Color(0xFFE65100)  // Amber
        )
    }

    // Builds the breadcrumb line. A book title "X", no chapter title, chapterOrder 3 and
    // topicOrder 2 gives three parts joined by " • ": the book prefix, the chapter order and the
    // topic order. If every field is null, the result is an empty string.
    val hierarchyText = buildList<String> {
        target.bookTitle?.let { add(stringResource(R.string.curriculum_picker_book_prefix, it)) }
        target.chapterTitle?.let { add(stringResource(R.string.curriculum_picker_chapter_prefix, it)) }
        // The chapter number appears only when the chapter has no title, so the chapter is never
        // shown twice.
        if (target.chapterTitle == null && target.chapterOrder != null) {
            // The order is turned into a string and then into Persian digits before it goes into
            // the resource format.
            add(stringResource(R.string.curriculum_picker_chapter_order, target.chapterOrder.toString().toPersianNumber()))
        }
        if (target.topicOrder != null) {
            add(stringResource(R.string.curriculum_picker_topic_order, target.topicOrder.toString().toPersianNumber()))
        }
    }.joinToString(" • ")

    // Clipping comes before clickable so the press ripple stays inside the rounded corners. The
    // border is drawn with the same 12dp shape.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("curriculum_candidate")
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
            .semantics(mergeDescendants = false) {
                // Screen readers hear only the title and the type label; the breadcrumb is left
                // out of the description.
                contentDescription = "${target.title}, $typeLabel"
            },
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = target.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.Bold
                )

                // Skips the second line when the breadcrumb is empty, so no blank Text adds the
                // 4dp spacing.
                if (hierarchyText.isNotBlank()) {
                    Text(
                        text = hierarchyText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp,
                        fontFamily = iranSansFontFamily,
                        fontWeight = FontWeight.Normal
                    )
                }
            }

            // Clipping before background gives the badge fill its rounded corners. Padding after
            // background puts the space inside the coloured area.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(typeBg)
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    text = typeLabel,
                    color = typeTextColor,
                    fontSize = 11.sp,
                    fontFamily = iranSansFontFamily,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
