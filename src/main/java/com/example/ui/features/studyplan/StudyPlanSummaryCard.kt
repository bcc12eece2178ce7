/*
 * Draws a rounded, bordered card of study-plan statistics in one of three bodies: a two-stat row
 * when isSimplified is set, a two-by-two grid when the adaptive config reports a compact width,
 * and otherwise a four-column row followed by a progress caption and bar. Every stat cell goes
 * through CompactStatItem, which stacks a tinted icon circle, a value and a label, and
 * VerticalStatDivider separates neighbouring cells in a row. Text, border and dark-mode choices
 * come from LocalShetabColors, while padding and font scale come from
 * rememberAdaptiveLayoutConfig. When isLoading is true, shimmer boxes replace the values, caption
 * and bar, but icons and labels still render.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Assignment
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.components.rememberAdaptiveLayoutConfig
import com.example.ui.core.components.shimmerEffect
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Counts are shown after toPersianNumber conversion, and progress feeds only the bar of the
 * four-column layout, where it is clamped. The simplified and compact bodies therefore show no
 * progress at all. horizontalPadding replaces the adaptive outer padding only when it is non-null.
 */
@Composable
fun StudyPlanSummaryCard(
    totalMinutes: Int,
    testsCompleted: Int = 0,
    totalTests: Int,
    completedCount: Int,
    taskCount: Int,
    progress: Float,
    isLoading: Boolean = false,
    isSimplified: Boolean = false,
    horizontalPadding: Dp? = null,
    modifier: Modifier = Modifier
) {
    // Its isCompactWidth, horizontalPadding, cardInnerPadding and fontScale decide which body is
    // drawn and how large it is.
    val adaptive = rememberAdaptiveLayoutConfig()
    val isCompact = adaptive.isCompactWidth
    // VerticalStatDivider uses the same borderLight colour, so the card edge and the stat
    // separators match.
    val halfStroke = BorderStroke(1.dp, LocalShetabColors.current.borderLight)
    val containerBg = LocalShetabColors.current.cardBg

    // The padding is part of the modifier passed into Surface, so it insets the whole card, border
    // included, from the parent edges. A null horizontalPadding falls back to
    // adaptive.horizontalPadding.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding ?: adaptive.horizontalPadding)
            .testTag("study_plan_summary_card"),
        shape = RoundedCornerShape(20.dp),
        color = containerBg,
        shadowElevation = 0.dp,
        border = halfStroke
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = adaptive.cardInnerPadding, vertical = 11.dp)
        ) {
            // isSimplified takes precedence over width. When it is set, only duration and task
            // count appear and no caption or bar is drawn, whatever isCompact says.
            if (isSimplified) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // No scale is passed here, so this row keeps CompactStatItem's default of 1.0
                    // and ignores adaptive.fontScale. Equal weights give both cells the same share
                    // of the width left after the 1dp divider.
                    CompactStatItem(
                        vector = Icons.Outlined.AccessTime,
                        tint = Color(0xFF7C3AED),
                        backgroundColor = Color(0xFFF3F0FF),
                        label = stringResource(R.string.study_plan_stat_total_duration),
                        value = formatMinutesToHoursPersian(totalMinutes),
                        isLoading = isLoading,
                        modifier = Modifier.weight(1f)
                    )
                    
                    VerticalStatDivider()
                    
                    CompactStatItem(
                        vector = Icons.Outlined.BookmarkBorder,
                        tint = Color(0xFF6366F1),
                        backgroundColor = Color(0xFFEEF2FF),
                        label = stringResource(R.string.study_plan_stat_task_count),
                        value = taskCount.toPersianNumber(),
                        isLoading = isLoading,
                        modifier = Modifier.weight(1f)
                    )
                }
            } else {
                // The compact grid shows all four stats but draws no progress caption or bar.
                if (isCompact) {
                    // ── COMPACT LAYOUT: Top row (Duration/Total), divider, bottom row (Completed/Tests) ──
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Top row: 2 stats evenly distributed
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            // Only the grid cells pass adaptive.fontScale, which scales the icon
                            // circle, icon, placeholder width and text sizes together inside
                            // CompactStatItem.
                            CompactStatItem(
                                vector = Icons.Outlined.AccessTime,
                                tint = Color(0xFF7C3AED),
                                backgroundColor = Color(0xFFF3F0FF),
                                label = stringResource(R.string.study_plan_stat_duration),
                                value = formatMinutesToHoursPersian(totalMinutes),
                                subtitle = null,
                                scale = adaptive.fontScale,
                                isLoading = isLoading,
                                modifier = Modifier.weight(1f)
                            )
                            
                            VerticalStatDivider()
                            
                            CompactStatItem(
                                vector = Icons.Outlined.BookmarkBorder,
                                tint = Color(0xFF6366F1),
                                backgroundColor = Color(0xFFEEF2FF),
                                label = stringResource(R.string.study_plan_stat_total),
                                value = taskCount.toPersianNumber(),
                                scale = adaptive.fontScale,
                                isLoading = isLoading,
                                modifier = Modifier.weight(1f)
                            )
                        }
                        
                        // Divider
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(Color(0xFFF1F5F9))
                        )
                        
                        // Bottom row: 2 sub-items evenly distributed
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            // The grid pairs completed with tests, while the wide row orders them
                            // duration, tests, completed, total. A new stat has to be added to
                            // both bodies, and to the simplified row if wanted.
                            CompactStatItem(
                                vector = Icons.Outlined.CheckCircle,
                                tint = Color(0xFF10B981),
                                backgroundColor = Color(0xFFECFDF5),
                                label = stringResource(R.string.study_plan_stat_completed),
                                value = completedCount.toPersianNumber(),
                                scale = adaptive.fontScale,
                                isLoading = isLoading,
                                modifier = Modifier.weight(1f)
                            )
                            
                            VerticalStatDivider()
                            
                            CompactStatItem(
                                vector = Icons.AutoMirrored.Outlined.Assignment,
                                tint = Color(0xFF2563EB),
                                backgroundColor = Color(0xFFEFF6FF),
                                label = stringResource(R.string.study_plan_stat_tests_completed),
                                value = testsCompleted.toPersianNumber(),
                                scale = adaptive.fontScale,
                                isLoading = isLoading,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                } else {
                    // ── REGULAR LAYOUT (4-COLUMN) ──
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // 1. Duration Column
                        CompactStatItem(
                            vector = Icons.Outlined.AccessTime,
                            tint = Color(0xFF7C3AED),
                            backgroundColor = Color(0xFFF3F0FF),
                            label = stringResource(R.string.study_plan_stat_duration),
                            value = formatMinutesToHoursPersian(totalMinutes),
                            subtitle = null,
                            isLoading = isLoading,
                            modifier = Modifier.weight(1.3f)
                        )
                        
                        // The weights 1.3, 1.2, 1 and 1 sum to 4.5. After the three 1dp dividers,
                        // the duration cell gets about 29% of the remaining width, tests about 27%
                        // and the last two about 22% each.
                        VerticalStatDivider()
                        
                        // 2. Tests Column
                        CompactStatItem(
                            vector = Icons.AutoMirrored.Outlined.Assignment,
                            tint = Color(0xFF2563EB),
                            backgroundColor = Color(0xFFEFF6FF),
                            label = stringResource(R.string.study_plan_stat_tests_completed),
                            value = testsCompleted.toPersianNumber(),
                            isLoading = isLoading,
                            modifier = Modifier.weight(1.2f)
                        )
                        
                        VerticalStatDivider()
                        
                        // 3. Completed Column
                        CompactStatItem(
                            vector = Icons.Outlined.CheckCircle,
                            tint = Color(0xFF10B981),
                            backgroundColor = Color(0xFFECFDF5),
                            label = stringResource(R.string.study_plan_stat_completed),
                            value = completedCount.toPersianNumber(),
                            isLoading = isLoading,
                            modifier = Modifier.weight(1f)
                        )
                        
                        VerticalStatDivider()
                        
                        // 4. Total Column
                        CompactStatItem(
                            vector = Icons.Outlined.BookmarkBorder,
                            tint = Color(0xFF6366F1),
                            backgroundColor = Color(0xFFEEF2FF),
                            label = stringResource(R.string.study_plan_stat_total),
                            value = taskCount.toPersianNumber(),
                            isLoading = isLoading,
                            modifier = Modifier.weight(1f)
                        )
                    }

                    // The caption and bar that follow exist only in this wide layout.
                    Spacer(modifier = Modifier.height(9.dp))

                    // While loading, a strip 40% of the card width and 11dp tall stands in for the
                    // caption line.
                    if (isLoading) {
                        Box(modifier = Modifier.fillMaxWidth(0.4f).height(11.dp).shimmerEffect(RoundedCornerShape(3.dp)))
                    } else {
                        // Both counts are converted with toPersianNumber and then passed as format
                        // arguments to the string resource. TextAlign.Start follows layout
                        // direction, so the caption sits on the right in a right-to-left locale.
                        Text(
                            text = stringResource(R.string.study_plan_progress_summary, completedCount.toPersianNumber(), taskCount.toPersianNumber()),
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("summary_progress_text"),
                            color = Color(0xFF64748B),
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily,
                            textAlign = TextAlign.Start
                        )
                    }

                    Spacer(modifier = Modifier.height(5.dp))

                    // The placeholder has the same 4.5dp height and 3dp corner as the real track,
                    // so the layout does not jump when loading ends.
                    if (isLoading) {
                        Box(modifier = Modifier.fillMaxWidth().height(4.5.dp).shimmerEffect(RoundedCornerShape(3.dp)))
                    } else {
                        // The track colour is picked here from isDark rather than read from a
                        // theme token.
                        val trackBg = if (LocalShetabColors.current.isDark) Color(0xFF282442) else Color(0xFFEDE9FE)
                        // clip comes before background so the track is painted with rounded ends.
                        // TopStart anchors the fill at the start edge, so it grows toward the end
                        // side in either layout direction.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(4.5.dp)
                                .clip(RoundedCornerShape(3.dp))
                                .background(trackBg),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Clamping keeps the fillMaxWidth fraction within 0..1. For example,
                            // progress 1.4 draws a full bar, 0.35 fills 35% of the track, and -0.2
                            // becomes 0.
                            val coercedProgress = progress.coerceIn(0f, 1f)
                            // At zero the fill box is not composed at all, leaving only the empty
                            // track.
                            if (coercedProgress > 0f) {
                                // The horizontal gradient spans the fill box's own bounds, so the
                                // full colour range appears however short the fill is. The second
                                // clip rounds the fill's leading end.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(coercedProgress)
                                        .fillMaxHeight()
                                        .clip(RoundedCornerShape(3.dp))
                                        .background(
                                            brush = Brush.horizontalGradient(
                                                colors = listOf(Color(0xFF5B3FD0), Color(0xFF7C3AED))
                                            )
                                        )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * scale multiplies the circle, icon, placeholder width and font sizes. For example, scale 1.2
 * gives a 31.2dp circle, a 16.8dp icon and 15.6sp value text, while the 3dp gap and 16dp
 * placeholder height stay fixed. The caller's modifier comes first, so a Row weight set by the
 * caller is kept and the 2dp padding is applied inside that share.
 */
@Composable
private fun CompactStatItem(
    vector: ImageVector,
    tint: Color,
    backgroundColor: Color,
    label: String,
    value: String,
    subtitle: String? = null,
    isLoading: Boolean = false,
    scale: Float = 1.0f,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(horizontal = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // In dark theme the light backgroundColor is replaced by the tint at 18% alpha, so each
        // circle keeps its hue on a dark card.
        val itemBgColor = if (LocalShetabColors.current.isDark) tint.copy(alpha = 0.18f) else backgroundColor
        Box(
            modifier = Modifier
                .size((26 * scale).dp)
                .clip(CircleShape)
                .background(itemBgColor),
            contentAlignment = Alignment.Center
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // rely on the value and label text.
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size((14 * scale).dp),
                tint = tint
            )
        }
        Spacer(modifier = Modifier.height(3.dp))

        // Only the value is swapped for a shimmer while loading, and the icon above and label
        // below still render, so the cell keeps its outline.
        if (isLoading) {
            Box(modifier = Modifier.width((32 * scale).dp).height(16.dp).shimmerEffect(RoundedCornerShape(4.dp)))
        } else {
            // Numeric value
            Text(
                text = value,
                color = LocalShetabColors.current.mainText,
                fontSize = (13 * scale).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }

        // A blank subtitle is treated like null and adds no line. isNullOrBlank's contract
        // smart-casts subtitle to non-null inside the block.
        if (!subtitle.isNullOrBlank()) {
            val subColor = if (LocalShetabColors.current.isDark) Color(0xFFA78BFA) else Color(0xFF6D28D9)
            Text(
                text = subtitle,
                color = subColor,
                fontSize = (8.5f * scale).sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }

        // Short label under the number
        Text(
            text = label,
            color = LocalShetabColors.current.secondaryText,
            fontSize = (10 * scale).sp,
            fontWeight = FontWeight.Normal,
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * This is a fixed 1dp by 24dp bar. In a Row it keeps its own width, so the weighted cells share
 * whatever width is left after it.
 */
@Composable
private fun VerticalStatDivider() {
    Box(
        modifier = Modifier
            .width(1.dp)
            .height(24.dp)
            .background(LocalShetabColors.current.borderLight)
    )
}
