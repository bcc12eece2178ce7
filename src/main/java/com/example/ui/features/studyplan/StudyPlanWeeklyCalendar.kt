/*
 * Draws a rounded, bordered card holding a row of calendar days around a selected Jalali date,
 * with an arrow button at each end. StudyPlanWeeklyCalendar gets the visible days from
 * DateTransformer and draws each one as a CalendarDayCell. Clicking a cell sends that day's date
 * to onDaySelected. The arrows only call the caller's callbacks, so the strip moves only when the
 * caller passes a new selectedDate. Colors come from composable getters that read the theme, so
 * they can be read only during composition.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.remember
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
import com.example.domain.date.CalendarDayItem
import com.example.domain.date.DateTransformer
import com.example.domain.date.JalaliDate
import com.example.ui.components.rememberAdaptiveLayoutConfig
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors

/**
 * A fixed accent color that does not change with the theme; the arrow tints and the selected
 * cell's text both use it.
 */
val PlanAccentPurple = Color(0xFF6A4CE0)
val PlanAccentPurpleGradientStart = Color(0xFF5B3FD0)
val PlanSelectedDayBg: Color
    @Composable
    get() = if (com.example.ui.theme.LocalShetabColors.current.isDark) Color(0xFF2E234D) else Color(0xFFF1EDFC)
val PlanSelectedDayBorder: Color
    @Composable
    get() = if (com.example.ui.theme.LocalShetabColors.current.isDark) Color(0xFF8B5CF6) else Color(0xFFD8B4FE)
/**
 * This getter and the three below it return the matching theme color directly, so they follow
 * theme changes without any branching.
 */
val PlanDarkNavyText: Color
    @Composable
    get() = com.example.ui.theme.LocalShetabColors.current.mainText
val PlanMutedGrayText: Color
    @Composable
    get() = com.example.ui.theme.LocalShetabColors.current.secondaryText
val PlanBorderSubtle: Color
    @Composable
    get() = com.example.ui.theme.LocalShetabColors.current.borderLight
val PlanScreenBg: Color
    @Composable
    get() = com.example.ui.theme.LocalShetabColors.current.bgMain

/**
 * Selection state lives with the caller: this composable remembers only the derived day list and
 * never changes selectedDate itself.
 */
@Composable
fun StudyPlanWeeklyCalendar(
    selectedDate: JalaliDate,
    onDaySelected: (JalaliDate) -> Unit,
    onPreviousDayClick: () -> Unit,
    onNextDayClick: () -> Unit,
    horizontalPadding: Dp? = null,
    modifier: Modifier = Modifier
) {
    val adaptiveConfig = rememberAdaptiveLayoutConfig()
    val isCompactWidth = adaptiveConfig.isCompactWidth
    // A non-null horizontalPadding overrides the adaptive value; only null falls back to the
    // layout config.
    val adaptiveHorizontalPadding = horizontalPadding ?: adaptiveConfig.horizontalPadding
    val adaptiveFontScale = adaptiveConfig.fontScale
    // On compact width every size shrinks together, for example 28dp arrows with 18dp icons and
    // 32dp cells, instead of 32dp, 20dp and 38dp.
    val arrowSize = if (isCompactWidth) 28.dp else 32.dp
    val arrowIconSize = if (isCompactWidth) 18.dp else 20.dp
    val dayCellWidth = if (isCompactWidth) 32.dp else 38.dp

    // Days shown around the selected date
    val visibleDays = remember(selectedDate) {
        // Keyed on selectedDate, so the list is rebuilt only when the selected date changes, not
        // on every recomposition; both 2 arguments are passed through unchanged.
        DateTransformer.generateWeekCalendarDays(selectedDate, 2, 2)
    }

    // The caller's modifier is applied first, and the full width and horizontal padding are added
    // after it.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = adaptiveHorizontalPadding)
            .testTag("study_plan_weekly_calendar"),
        shape = RoundedCornerShape(20.dp),
        color = LocalShetabColors.current.cardBg,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, PlanBorderSubtle)
    ) {
        // SpaceBetween holds the two arrow buttons at the edges, while the weighted middle row
        // takes all the width left between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = if (isCompactWidth) 4.dp else 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Previous days icon button
            IconButton(
                onClick = onPreviousDayClick,
                modifier = Modifier
                    .size(arrowSize)
                    .clip(CircleShape)
                    .testTag("calendar_right_arrow_btn")
            ) {
                // The auto-mirrored icon flips under right-to-left layout, where the Row also
                // places this first button on the right; this keeps the glyph matching the
                // right-side position in the test tag.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = stringResource(R.string.calendar_previous_days),
                    modifier = Modifier.size(arrowIconSize),
                    tint = PlanAccentPurple
                )
            }

            // Weekly items
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each cell's click captures its own dayItem, so it reports that day's date. The
                // highlight comes from item.isSelected, not from a comparison with selectedDate
                // here.
                visibleDays.forEach { dayItem ->
                    CalendarDayCell(
                        item = dayItem,
                        width = dayCellWidth,
                        fontScale = adaptiveFontScale,
                        onClick = { onDaySelected(dayItem.jalaliDate) }
                    )
                }
            }

            // Next days icon button
            IconButton(
                onClick = onNextDayClick,
                modifier = Modifier
                    .size(arrowSize)
                    .clip(CircleShape)
                    .testTag("calendar_left_arrow_btn")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = stringResource(R.string.calendar_next_days),
                    modifier = Modifier.size(arrowIconSize),
                    tint = PlanAccentPurple
                )
            }
        }
    }
}

/**
 * Draws one day as a box 46dp tall whose width comes from the caller, with a weekday label above
 * the day number.
 */
@Composable
private fun CalendarDayCell(
    item: CalendarDayItem,
    width: Dp = 38.dp,
    fontScale: Float = 1f,
    onClick: () -> Unit
) {
    val isSelected = item.isSelected
    
    // Clip comes before background and clickable, so the fill and the click ripple both keep the
    // 12dp rounded shape. The padding comes after clickable, so the touch area still covers the
    // whole box.
    Box(
        modifier = Modifier
            .width(width)
            .height(46.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(if (isSelected) PlanSelectedDayBg else Color.Transparent)
            .then(
                if (isSelected) {
                    Modifier.border(1.dp, PlanSelectedDayBorder, RoundedCornerShape(12.dp))
                } else {
                    // An empty Modifier makes then() do nothing, so unselected cells get no
                    // border.
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(vertical = 2.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label shows the today string instead of the weekday name when isToday is set. Both
        // font sizes scale by fontScale, for example 10.5 × 1.2 gives 12.6sp. maxLines = 1 keeps
        // the box from growing past its fixed height.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Day of week label
            Text(
                text = if (item.isToday) stringResource(R.string.calendar_today) else item.dayOfWeekName,
                color = if (isSelected) PlanAccentPurple else PlanMutedGrayText,
                fontSize = (10.5 * fontScale).sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = IranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // Day number string in Persian digits
            Text(
                text = item.dayNumberPersian,
                color = if (isSelected) PlanAccentPurple else PlanDarkNavyText,
                fontSize = (13.5 * fontScale).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}
