/*
 * Renders one day of the AI weekly plan. AiWeeklyDailyCard reads the scheduleType string to choose
 * between a boxed and an hourly daily schedule, and it passes the day, the flags and the callbacks
 * unchanged to the one it picks. DailyCardHeader draws the day's header strip: a calendar badge,
 * the day name with its Persian date, and a row of badges for the day role, generation status,
 * rest minutes and study hours. The isLoading flag turns the calendar icon into a spinner, shows
 * the generating tag and hides the rest and hours badges. The two composables share no state, and
 * the header reads only the day and that flag.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

/**
 * Every callback defaults to a no-op, and onTaskClick defaults to null, so a caller can draw a
 * read-only card by passing only day. Callbacks are forwarded as given and are not wrapped, so the
 * child schedule alone decides when each one fires.
 */
@Composable
fun AiWeeklyDailyCard(
    day: AiWeeklyDay,
    isEditMode: Boolean = false,
    scheduleType: String = "HOURLY",
    isLocked: Boolean = false,
    isHighlighted: Boolean = false,
    onMoveTask: (String, Int, Int) -> Unit = { _, _, _ -> },
    onDropTask: (String, String, String, String?) -> Unit = { _, _, _, _ -> },
    onEditTask: (String, AiWeeklyStudyTask) -> Unit = { _, _ -> },
    onDeleteTask: (String, AiWeeklyStudyTask) -> Unit = { _, _ -> },
    onSlotClick: (String, com.example.ui.features.studyplan.ai.DynamicTimelineSlot) -> Unit = { _, _ -> },
    onTaskClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The check ignores case, so "box", "Boxed" and "BOXED" all pick the boxed layout. Any other
    // value picks the hourly layout, including the "HOURLY" default, an empty string or a
    // misspelling.
    if (scheduleType.equals("BOX", ignoreCase = true) || scheduleType.equals("BOXED", ignoreCase = true)) {
        // The boxed layout has no time slots, so neither onMoveTask, onDropTask nor onSlotClick
        // fires in this mode.
        BoxedDailySchedule(
            day = day,
            isEditMode = isEditMode,
            isLocked = isLocked,
            isHighlighted = isHighlighted,
            onEditTask = onEditTask,
            onDeleteTask = onDeleteTask,
            onTaskClick = onTaskClick,
            modifier = modifier
        )
    } else {
        // Only this branch receives onMoveTask, onDropTask and onSlotClick, because only the
        // hourly layout can raise them.
        HourlyDailySchedule(
            day = day,
            isEditMode = isEditMode,
            isLocked = isLocked,
            isHighlighted = isHighlighted,
            onMoveTask = onMoveTask,
            onDropTask = onDropTask,
            onEditTask = onEditTask,
            onDeleteTask = onDeleteTask,
            onSlotClick = onSlotClick,
            onTaskClick = onTaskClick,
            modifier = modifier
        )
    }
}

/**
 * isLoading defaults to false, so a caller that does not pass it gets the full set of badges. The
 * header takes no callbacks and is display-only.
 */
@Composable
fun DailyCardHeader(
    day: AiWeeklyDay,
    isLoading: Boolean = false
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("weekly_daily_card_header_${day.id}"),
        shape = RoundedCornerShape(8.dp),
        color = AiWeeklyPlanTheme.aiInsightBg,
        border = BorderStroke(0.5.dp, Color(0xFFE8DEF8))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // 1. Calendar badge, or a progress indicator while loading
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(AiWeeklyPlanTheme.badgeLavenderBg),
                contentAlignment = Alignment.Center
            ) {
                // The spinner sits inside the same fixed 28dp box as the icon, so switching
                // isLoading on or off does not change the header's height or the positions of the
                // other items.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        color = AiWeeklyPlanTheme.primaryPurple,
                        strokeWidth = 2.dp
                    )
                } else {
                    Icon(
                        imageVector = Icons.Outlined.CalendarToday,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = AiWeeklyPlanTheme.primaryPurple
                    )
                }
            }

            // 2. Day name and numeric date in the same row
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The day name is limited to one line and ellipsized. Because the enclosing Row is
                // weighted, a long name is cut short and does not push the badge row out of view.
                Text(
                    text = day.dayName,
                    color = AiWeeklyPlanTheme.textDarkNavy,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                
                // This is a plain separator glyph. It has no content description, so screen
                // readers will read it like any other text.
                Text(
                    text = "•",
                    color = Color(0xFF94A3B8),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = iranSansFontFamily
                )
                
                // The non-breaking space keeps the day number and the month name together, so the
                // two can never be split across lines.
                Text(
                    text = "${day.dayNumberPersian}\u00A0${day.monthNamePersian}",
                    color = AiWeeklyPlanTheme.textMutedGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = iranSansFontFamily,
                    maxLines = 1
                )
            }

            // 3. Day role badge, loading badge, rest badge and hours badge
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Day Role Indicator (STUDY / REVIEW / other)
                val dayRole = day.dayRole
                // dayRole is matched exactly and is case-sensitive. Any value other than "STUDY"
                // or "REVIEW", including lowercase "study", falls to the else branch and is styled
                // as the mixed role. The four when blocks must stay in step, so a new role needs a
                // branch in each of them.
                val roleColor = when (dayRole) {
                    "STUDY" -> Color(0xFFECFDF5)
                    "REVIEW" -> Color(0xFFFAF5FF)
                    else -> Color(0xFFEFF6FF)
                }
                val roleBorder = when (dayRole) {
                    "STUDY" -> Color(0xFFA7F3D0)
                    "REVIEW" -> Color(0xFFE9D5FF)
                    else -> Color(0xFFBFDBFE)
                }
                // The labels are fixed Persian text meaning study day, review day and mixed. They
                // do not come from string resources, unlike the loading tag and the hour unit.
                val roleLabel = when (dayRole) {
                    "STUDY" -> "روز مطالعه"
                    "REVIEW" -> "روز مرور"
                    else -> "ترکیبی"
                }
                val roleTextColor = when (dayRole) {
                    "STUDY" -> Color(0xFF047857)
                    "REVIEW" -> AiWeeklyPlanTheme.primaryPurple
                    else -> Color(0xFF1D4ED8)
                }

                // The role badge is drawn whether or not isLoading is set, so it is the only
                // trailing badge that stays visible during generation.
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = roleColor,
                    border = BorderStroke(0.5.dp, roleBorder)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = roleLabel,
                            color = roleTextColor,
                            fontSize = 8.5.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }

                // While loading, this tag takes the place of the rest and hours badges, which both
                // require !isLoading.
                if (isLoading) {
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color(0xFFEDE9FE),
                        border = BorderStroke(0.5.dp, Color(0xFFC7D2FE))
                    ) {
                        Text(
                            text = stringResource(R.string.weekly_slots_generating_plan_tags),
                            color = Color(0xFF64748B),
                            fontSize = 8.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily,
                            modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.5.dp)
                        )
                    }
                }

                // The rest badge appears only when the total is positive and the day is not
                // loading. A total of zero or less hides it. For example, 45 minutes is shown as
                // the coffee glyph, 45 converted by toPersianNumber, and the minutes word.
                if (day.totalRestMinutes > 0 && !isLoading) {
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color(0xFFFEF3C7),
                        border = BorderStroke(0.5.dp, Color(0xFFFDE68A))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 5.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Text(
                                text = "☕ ${day.totalRestMinutes.toPersianNumber()} دقیقه",
                                color = Color(0xFF92400E),
                                fontSize = 8.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                }

                // The hours badge is shown whenever the day is not loading, even when
                // totalStudyHours is zero. This differs from the rest badge, which hides at zero.
                if (!isLoading) {
                    Surface(
                        shape = RoundedCornerShape(6.dp),
                        color = Color.White.copy(alpha = 0.9f),
                        border = BorderStroke(0.5.dp, Color(0xFFE2D8FA))
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.AccessTime,
                                contentDescription = null,
                                modifier = Modifier.size(10.dp),
                                tint = AiWeeklyPlanTheme.primaryPurple
                            )
                            // The text joins totalStudyHours converted by toPersianNumber with the
                            // localized hour unit from resources. The number is formatted in code,
                            // and the unit text comes from R.string.
                            Text(
                                text = "${day.totalStudyHours.toPersianNumber()} ${stringResource(R.string.weekly_planner_hour_unit)}",
                                color = AiWeeklyPlanTheme.primaryPurple,
                                fontSize = 9.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                }
            }
        }
    }
}
