/*
 * Draws the focus-timer control strip from a FocusTimerUiState: a dashed curve on a Canvas sits
 * behind either one full-width return button, when the run status is COMPLETED, or a right-to-left
 * row of three round buttons. The composable keeps no state of its own and only forwards taps to
 * onReset, onTogglePlay, onComplete and onReturn. Each round button reads one state flag for both
 * its clickable enabled flag and its alpha dimming, so a faded button also ignores taps. The third
 * button's label, icon and colors are chosen from the timer mode, the round sequence and the
 * finish flag.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

// ─── توابع اصلی دکمه‌های کنترل ────────────────────────────────────────────────

/**
 * ردیف دکمه‌های کنترل تایمر تمرکز: بازنشانی، شروع/توقف و رد کردن/پایان.
 * در حالت پایان‌یافته فقط دکمهٔ بازگشت نمایش داده می‌شود.
 */
@Composable
fun FocusTimerActionControls(
    state: FocusTimerUiState,
    onReset: () -> Unit,
    onTogglePlay: () -> Unit,
    onComplete: () -> Unit,
    onReturn: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // darkMode is read here, in composable scope, because the Canvas draw lambda below is not a
    // composable scope and cannot read a CompositionLocal; it only picks the curve color.
    val darkMode = LocalShetabColors.current.isDark

    // The negative y offset shifts the whole strip 20dp upward when drawn, without changing the
    // space it takes in the layout.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .offset(y = (-20).dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // منحنی خط‌چین پشت دکمه‌ها
        Canvas(modifier = Modifier.fillMaxWidth().height(68.dp)) {
            // The curve color depends only on darkMode; the light-mode color is drawn at 0.9
            // alpha.
            val lineColor = if (darkMode) Color(0xFF372C5E) else Color(0xFFEDE9FE).copy(alpha = 0.9f)
            val dashStroke = 1.5.dp.toPx()
            // The curve runs from 14% to 86% of the width, 16dp from the top, with its control
            // point at the center 44dp down; a quadratic curve's midpoint is 0.25·16 + 0.5·44 +
            // 0.25·16 = 30dp, so the lowest point stays inside the 68dp canvas. On a 360px-wide
            // canvas the ends sit at x = 50.4 and x = 309.6.
            val path = Path().apply {
                moveTo(size.width * 0.14f, 16.dp.toPx())
                quadraticTo(
                    size.width * 0.5f, 44.dp.toPx(),
                    size.width * 0.86f, 16.dp.toPx()
                )
            }
            // The dash pattern is 5dp drawn, 5dp gap, starting at phase 0; the round caps add half
            // the 1.5dp stroke width to each end of every dash, so the visible dashes are slightly
            // longer than 5dp.
            drawPath(
                path = path,
                color = lineColor,
                style = Stroke(
                    width = dashStroke,
                    cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(5.dp.toPx(), 5.dp.toPx()),
                        0f
                    )
                )
            )
        }

        // In the COMPLETED status the three controls are replaced entirely, so reset, play and
        // skip cannot be tapped at all.
        if (state.runStatus == RunStatus.COMPLETED) {
            // Completed state: only the return button
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .height(50.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable(onClick = { onReturn() })
                    .testTag("timer_return_btn"),
                shape = RoundedCornerShape(16.dp),
                color = planPurple,
                shadowElevation = 3.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The auto-mirrored arrow flips with layout direction; this branch is outside
                    // the Rtl provider below, so it follows the surrounding direction.
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowForward,
                        contentDescription = "بازگشت",
                        tint = Color.White,
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "بازگشت به دستیار هوشمند",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                }
            }
        } else {
            // Forcing Rtl makes the Row place its first child at the right edge. Reset therefore
            // shows on the right and skip/finish on the left, whatever the device locale, and
            // SpaceBetween pushes these two to the edges with play/pause centered.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 1. Reset Ring Button
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        modifier = Modifier.offset(y = (-6).dp).alpha(if (state.canReset) 1f else 0.4f)
                    ) {
                        // Taps reach onReset only while canReset is true, the same flag that dims
                        // the column above to 0.4 alpha.
                        Surface(
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .clickable(
                                    enabled = state.canReset,
                                    onClick = onReset
                                )
                                .testTag("timer_reset_btn"),
                            shape = CircleShape,
                            color = LocalShetabColors.current.cardBg,
                            shadowElevation = androidx.compose.ui.unit.Dp(2f),
                            border = BorderStroke(1.dp, LocalShetabColors.current.borderLight)
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Icon(Icons.Default.Refresh, contentDescription = "بازنشانی", tint = planPurple, modifier = Modifier.size(22.dp))
                            }
                        }
                        Text("بازنشانی", fontSize = 11.sp, color = planPurple, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                    }

                    // 2. Main Play / Pause Button
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        modifier = Modifier.offset(y = 10.dp).alpha(if (state.canStart || state.canPause) 1f else 0.5f)
                    ) {
                        // The play button also needs isSubmittingEvent to be false, but the
                        // column's alpha checks only canStart or canPause. While a submission is
                        // pending, the button keeps full opacity and ignores taps.
                        Surface(
                            modifier = Modifier
                                .size(54.dp)
                                .clip(CircleShape)
                                .clickable(
                                    enabled = (state.canStart || state.canPause) && !state.isSubmittingEvent,
                                    onClick = onTogglePlay
                                )
                                .testTag("timer_toggle_play_btn"),
                            shape = CircleShape,
                            color = LocalShetabColors.current.cardBg,
                            shadowElevation = 3.dp,
                            border = BorderStroke(1.5.dp, Color(if (LocalShetabColors.current.isDark) 0xFF8B5CF6 else 0xFFEDE9FE))
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                // The icon has two cases: Pause only while ACTIVE, and PlayArrow
                                // for every other status, PAUSED included. Every tap goes to
                                // onTogglePlay, whatever the icon shows.
                                Icon(
                                    imageVector = when (state.runStatus) {
                                        RunStatus.ACTIVE -> Icons.Default.Pause
                                        else -> Icons.Default.PlayArrow
                                    },
                                    contentDescription = if (state.runStatus == RunStatus.ACTIVE) "توقف" else "شروع",
                                    tint = planPurple,
                                    modifier = Modifier.size(28.dp)
                                )
                            }
                        }
                        // The caption has three cases where the icon has two: PAUSED gets its own
                        // resume text, and any status other than ACTIVE or PAUSED shows the start
                        // text.
                        Text(
                            when (state.runStatus) {
                                RunStatus.ACTIVE -> "توقف"
                                RunStatus.PAUSED -> "ادامه"
                                else -> "شروع"
                            },
                            fontSize = 12.sp,
                            color = planPurple,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                    }

                    // 3. Skip or Finish Button Decider
                    val isLastFocusRun = state.selectedRunSequence >= state.totalRounds
                    val isOverLimit = state.isMarkDoneOrFinish
                    // The order of the cases matters. A break is checked first, so isLastFocusRun
                    // is ignored outside FOCUS mode, and in focus mode the last run wins over
                    // isOverLimit. With selectedRunSequence 4 of totalRounds 4 in focus mode, the
                    // finish-task text shows highlighted. With 2 of 4 and isMarkDoneOrFinish
                    // false, skip-round shows unhighlighted. The >= test also treats a sequence
                    // past totalRounds as the last run.
                    val (skipLabel, canHighlight) = when {
                        state.currentMode != TimerMode.FOCUS -> {
                            // During a break, highlighting follows isOverLimit alone, so a break
                            // past its limit shows the finish-break text highlighted, and
                            // otherwise the skip-break text unhighlighted.
                            val txt = if (isOverLimit) stringResource(R.string.focus_timer_finish_break) else stringResource(R.string.focus_timer_skip_break)
                            Pair(txt, isOverLimit)
                        }
                        isLastFocusRun -> {
                            Pair(stringResource(R.string.focus_timer_finish_task), true)
                        }
                        isOverLimit -> {
                            Pair(stringResource(R.string.focus_timer_finish_run), true)
                        }
                        else -> {
                            Pair(stringResource(R.string.focus_timer_skip_round), false)
                        }
                    }

                    // canComplete drives both this column's 0.4 dimming and the clickable enabled
                    // flag below, so a faded skip/finish button ignores taps.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        modifier = Modifier.offset(y = (-6).dp).alpha(if (state.canComplete) 1f else 0.4f)
                    ) {
                        // The border color switches with canHighlight, matching the icon and
                        // caption colors below.
                        Surface(
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape)
                                .clickable(
                                    enabled = state.canComplete,
                                    onClick = onComplete
                                )
                                .testTag("timer_skip_btn"),
                            shape = CircleShape,
                            color = LocalShetabColors.current.cardBg,
                            shadowElevation = 2.dp,
                            border = BorderStroke(
                                1.dp, 
                                if (canHighlight) Color(0xFFC4B5FD) else Color(0xFFFECDD3)
                            )
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                // canHighlight picks a Check icon in the plan color or a
                                // FastForward icon in a rose tint. contentDescription reuses
                                // skipLabel, so screen readers announce the same text as the
                                // visible caption.
                                Icon(
                                    imageVector = if (canHighlight) Icons.Default.Check else Icons.Filled.FastForward,
                                    contentDescription = skipLabel,
                                    tint = if (canHighlight) planPurple else Color(0xFFF43F5E),
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                        }
                        // The caption color follows canHighlight with the same two colors as the
                        // icon tint, so the icon and its text always match.
                        Text(
                            text = skipLabel,
                            fontSize = 11.sp,
                            color = if (canHighlight) planPurple else Color(0xFFF43F5E),
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }
        }
    }
}
