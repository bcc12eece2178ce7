/*
 * Draws a horizontally scrolling row of four study-plan filter pills and reports each tap through
 * onFilterSelected. The row keeps no selection of its own, so the highlight only moves once the
 * caller passes the new value back in as selectedFilter. StudyPlanFilterTabs decides which filter
 * each tap asks for. The private FilterPill only draws one pill and forwards its click. Unselected
 * pills take their colors from LocalShetabColors, while selected pills use fixed purple tones
 * chosen by the palette's isDark flag.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.PlayCircleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.components.rememberAdaptiveLayoutConfig
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

@Composable
fun StudyPlanFilterTabs(
    selectedFilter: StudyTaskFilter,
    onFilterSelected: (StudyTaskFilter) -> Unit,
    horizontalPadding: Dp? = null,
    modifier: Modifier = Modifier
) {
    val cfg = rememberAdaptiveLayoutConfig()
    // An explicit horizontalPadding always wins over the adaptive value. For example, passing 0.dp
    // removes the edge inset even when the adaptive config would add one. Only null falls back to
    // the config.
    val effectiveHPadding = horizontalPadding ?: cfg.horizontalPadding

    // The inset is given as contentPadding rather than Modifier.padding. This way the first and
    // last pills start inset but can still scroll out to the row's edges.
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .testTag("study_plan_filter_tabs"),
        contentPadding = PaddingValues(horizontal = effectiveHPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each stable key ties an item's identity to its filter rather than its position. The ALL
        // pill always requests ALL, so tapping it while it is already selected sends ALL again
        // instead of toggling. It is also the only pill without an icon.
        item(key = "filter_all") {
            FilterPill(
                text = stringResource(R.string.study_plan_filter_all),
                selected = selectedFilter == StudyTaskFilter.ALL,
                onClick = { onFilterSelected(StudyTaskFilter.ALL) },
                testTag = "filter_pill_all"
            )
        }
        // Tapping an already selected filter falls back to ALL.
        item(key = "filter_in_progress") {
            FilterPill(
                text = stringResource(R.string.study_plan_filter_in_progress),
                icon = Icons.Outlined.PlayCircleOutline,
                selected = selectedFilter == StudyTaskFilter.IN_PROGRESS,
                onClick = {
                    onFilterSelected(
                        if (selectedFilter == StudyTaskFilter.IN_PROGRESS) {
                            // For example, if IN_PROGRESS is selected, tapping it requests ALL. If
                            // PENDING is selected, tapping this pill requests IN_PROGRESS.
                            StudyTaskFilter.ALL
                        } else {
                            StudyTaskFilter.IN_PROGRESS
                        }
                    )
                },
                testTag = "filter_pill_in_progress"
            )
        }
        item(key = "filter_pending") {
            FilterPill(
                text = stringResource(R.string.study_plan_filter_pending),
                icon = Icons.Outlined.AccessTime,
                selected = selectedFilter == StudyTaskFilter.PENDING,
                onClick = {
                    onFilterSelected(
                        if (selectedFilter == StudyTaskFilter.PENDING) {
                            StudyTaskFilter.ALL
                        } else {
                            StudyTaskFilter.PENDING
                        }
                    )
                },
                testTag = "filter_pill_pending"
            )
        }
        item(key = "filter_completed") {
            // This is the only pill given a color. That color tints just its icon while
            // unselected. The label stays mainText, and once the pill is selected the icon
            // switches to pillSelectedText like the others.
            FilterPill(
                text = stringResource(R.string.study_plan_filter_completed),
                icon = Icons.Outlined.CheckCircle,
                color = Color(0xFF10B981),
                selected = selectedFilter == StudyTaskFilter.COMPLETED,
                onClick = {
                    onFilterSelected(
                        if (selectedFilter == StudyTaskFilter.COMPLETED) {
                            StudyTaskFilter.ALL
                        } else {
                            StudyTaskFilter.COMPLETED
                        }
                    )
                },
                testTag = "filter_pill_completed"
            )
        }
    }
}

/**
 * Draws one fixed-height rounded pill with an optional leading icon and a single-line label. It
 * holds no state; selection is decided entirely by the selected flag passed in.
 */
@Composable
private fun FilterPill(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector? = null,
    color: Color? = null,
    modifier: Modifier = Modifier,
    testTag: String? = null
) {
    val shape = RoundedCornerShape(8.dp)
    val userPalette = LocalShetabColors.current
    val isDark = userPalette.isDark

    // The selected-state colors are fixed pairs picked by isDark. Only the unselected state
    // follows the palette's cardBg and borderLight.
    val pillSelectedBg = if (isDark) Color(0xFF3B2E68) else Color(0xFFEDE9FE)
    val pillSelectedBorder = if (isDark) Color(0xFF6D28D9) else Color(0xFFDDD6FE)
    val pillSelectedText = if (isDark) Color(0xFFDDD6FE) else PlanAccentPurple

    Box(
        modifier = modifier
            .height(36.dp)
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier)
            .clip(shape)
            .then(
                if (selected) {
                    Modifier
                        .background(pillSelectedBg)
                        .border(BorderStroke(1.dp, pillSelectedBorder), shape)
                } else {
                    Modifier
                        .background(userPalette.cardBg)
                        .border(BorderStroke(1.dp, userPalette.borderLight), shape)
                }
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text-only pills skip both the icon and the 6dp spacer, so their label stays
            // centered.
            if (icon != null) {
                val iconColor = if (selected) {
                    pillSelectedText
                } else {
                    color ?: userPalette.mainText
                }
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = iconColor
                )
                Spacer(modifier = Modifier.width(6.dp))
            }
            // With maxLines set to 1 and no width limit on the pill, a long label widens the pill
            // instead of wrapping. All pills therefore keep the same 36dp height.
            Text(
                text = text,
                color = if (selected) {
                    pillSelectedText
                } else {
                    userPalette.mainText
                },
                fontSize = 11.5.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                fontFamily = iranSansFontFamily,
                maxLines = 1
            )
        }
    }
}
