/*
 * Renders a horizontally scrolling strip of day cards for a weekly plan, between previous and next
 * arrow buttons, and reports every change through one index callback. The caller owns the
 * selection: AiWeeklyDaySelector never stores it, it only calls onDaySelected with a new index and
 * redraws when selectedIndex comes back changed. Each new selectedIndex scrolls the shared list
 * state, and card widths are worked out from the available width so that five cards fit side by
 * side. DayCardItem draws one card and animates its colors between the selected and unselected
 * looks.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily
import kotlin.math.max
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@Composable
fun AiWeeklyDaySelector(
    days: List<AiWeeklyDay>,
    selectedIndex: Int,
    onDaySelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and shared by the LaunchedEffect and the LazyRow, so
    // scrolling commands reach the row that is shown and the scroll position survives redraws.
    val listState = rememberLazyListState()

    // Keep the selected day roughly in the middle of the five visible cards
    LaunchedEffect(selectedIndex) {
        // With 10 days and selectedIndex 6, the target is 4 within 0..5, so cards 4 to 8 show with
        // 6 in the middle; index 0 gives -2, clamped to 0. With 3 days the upper bound is max(0,
        // -2) = 0, which keeps the range from being empty, since coerceIn throws when min exceeds
        // max.
        val scrollTarget = (selectedIndex - 2).coerceIn(0, max(0, days.size - 5))
        // The effect is keyed only on selectedIndex, so a new index cancels a running scroll and
        // starts another, while a change to days alone does not scroll.
        listState.animateScrollToItem(scrollTarget)
    }

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .testTag("ai_weekly_day_selector"),
        shape = RoundedCornerShape(22.dp),
        color = Color.White,
        border = BorderStroke(1.dp, AiWeeklyPlanTheme.cardBorderSubtle),
        shadowElevation = 0.5.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The button's enabled flag and the guard in onClick both check the lower bound, so
            // the callback never receives -1.
            IconButton(
                onClick = {
                    if (selectedIndex > 0) {
                        onDaySelected(selectedIndex - 1)
                    }
                },
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape),
                enabled = selectedIndex > 0
            ) {
                // The tint is set explicitly, so the grey for the disabled state has to be chosen
                // here to match the enabled flag.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = stringResource(R.string.calendar_previous_days),
                    modifier = Modifier.size(20.dp),
                    tint = if (selectedIndex > 0) AiWeeklyPlanTheme.primaryPurple else Color.LightGray
                )
            }

            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp)
            ) {
                val itemSpacing = 6.dp
                // Five cards share the width with four gaps between them; for example, maxWidth
                // 300dp gives (300 - 24) / 5 = 55.2dp per card.
                val dynamicItemWidth = (maxWidth - (itemSpacing * 4f)) / 5f
                // On a narrow strip, for example 150dp, the formula gives 25.2dp, so the 36dp
                // floor applies; fewer than five cards then fit and the centering in the
                // LaunchedEffect no longer lines up exactly.
                val clampedWidth = dynamicItemWidth.coerceAtLeast(36.dp)

                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keying by id lets each card keep its animation state when days is reordered
                    // or replaced; ids must be unique within days.
                    itemsIndexed(days, key = { _, d -> d.id }) { index, day ->
                        DayCardItem(
                            day = day,
                            isSelected = index == selectedIndex,
                            itemWidth = clampedWidth,
                            onClick = { onDaySelected(index) }
                        )
                    }
                }
            }

            // When days is empty, lastIndex is -1, so this button stays disabled for any
            // non-negative selectedIndex.
            IconButton(
                onClick = {
                    if (selectedIndex < days.lastIndex) {
                        onDaySelected(selectedIndex + 1)
                    }
                },
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape),
                enabled = selectedIndex < days.lastIndex
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = stringResource(R.string.calendar_next_days),
                    modifier = Modifier.size(20.dp),
                    tint = if (selectedIndex < days.lastIndex) AiWeeklyPlanTheme.primaryPurple else Color.LightGray
                )
            }
        }
    }
}

@Composable
private fun DayCardItem(
    day: AiWeeklyDay,
    isSelected: Boolean,
    itemWidth: Dp,
    onClick: () -> Unit
) {
    // All three colors animate over 250ms, so a change in isSelected fades between looks instead
    // of switching at once.
    val bgColor by animateColorAsState(
        targetValue = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color.Transparent,
        animationSpec = tween(250),
        label = "dayBgColor"
    )

    val textColor by animateColorAsState(
        targetValue = if (isSelected) Color.White else AiWeeklyPlanTheme.textDarkNavy,
        animationSpec = tween(250),
        label = "dayTextColor"
    )

    val subTextColor by animateColorAsState(
        targetValue = if (isSelected) Color(0xFFE9DFFC) else AiWeeklyPlanTheme.textMutedGray,
        animationSpec = tween(250),
        label = "daySubTextColor"
    )

    // The clip comes before background and clickable so that both the fill and the touch ripple
    // follow the rounded corners. The padding comes after clickable, so the whole 68dp card
    // responds to taps.
    Box(
        modifier = Modifier
            .width(itemWidth)
            .height(68.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(bgColor)
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(vertical = 2.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The day name and the month share subTextColor, so both switch to the light tint on
            // the purple background when the card is selected.
            Text(
                text = day.dayName,
                color = subTextColor,
                fontSize = 10.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )

            // The day number has the largest font and always uses bold, so it stands out in both
            // states.
            Text(
                text = day.dayNumberPersian,
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )

            Text(
                text = day.monthNamePersian,
                color = subTextColor,
                fontSize = 9.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}
