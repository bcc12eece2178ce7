/*
 * Shows a modal completion dialog with a medal, a localized title and description, an optional
 * points card and one button, all laid out right to left. The points value comes from
 * earnedPoints, or is derived from durationMin when earnedPoints is not positive, and the private
 * PointsEarnedCard draws it only when the result is above zero. Back press calls onDismiss,
 * outside taps do nothing, and the button calls onGoToPlans. Surface and text colors are read from
 * LocalShetabColors during composition, so they follow whatever theme the caller provides.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * A completion dialog with a medal, a title, a description, an optional points card and a single
 * button. The button invokes onGoToPlans, which defaults to onDismiss.
 */
@Composable
fun StudyTaskCompletionDialog(
    onDismiss: () -> Unit,
    onGoToPlans: () -> Unit = onDismiss,
    // فقط earnedPoints و durationMin استفاده می‌شوند.
    earnedPoints: Int = 0,
    unusedCategoryId: Int = 1,
    unusedChecklistId: Int = 1,
    durationMin: Int = 0,
    unusedLevel: Int = 100
) {
    // Dialog does not hide itself: both callbacks only notify the caller, who must stop composing
    // this dialog to close it. With dismissOnClickOutside false, only back press or the button can
    // trigger that. With usePlatformDefaultWidth false, the platform's fixed dialog width no
    // longer applies, so the Surface's own 0.9 fraction decides the width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Forces right-to-left layout for all content regardless of the device locale. Because of
        // this, children of every Row below are placed from the right edge.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // Takes 90 percent of the available width, and the vertical padding keeps a margin
            // from the screen edges. The test tag lets UI tests find the dialog.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(vertical = 24.dp)
                    .testTag("study_task_completion_dialog"),
                shape = RoundedCornerShape(28.dp),
                color = LocalShetabColors.current.cardBg,
                shadowElevation = 8.dp,
                border = BorderStroke(1.dp, LocalShetabColors.current.borderLight)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // 🏅 تصویر medal
                    Image(
                        painter = painterResource(id = R.drawable.medal),
                        contentDescription = null,
                        modifier = Modifier
                            .size(150.dp)
                            .testTag("completion_medal_image")
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    Text(
                        text = stringResource(R.string.study_task_completed_title),
                        color = LocalShetabColors.current.mainText,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(8.dp))

                    // The horizontal padding narrows the wrapped description slightly inside the
                    // column, and the explicit line height keeps multi-line text evenly spaced.
                    Text(
                        text = stringResource(R.string.study_task_completed_desc),
                        color = LocalShetabColors.current.secondaryText,
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp,
                        modifier = Modifier.padding(horizontal = 10.dp)
                    )

                    // 🪙 کارت امتیاز کسب‌شده (فقط وقتی امتیازی واقعاً وجود دارد)
                    // بدون امتیاز صریح، به ازای هر ساعت کامل مطالعه ۵ امتیاز
                    val pointsToShow = earnedPoints.takeIf { it > 0 } ?: if (durationMin > 0) durationMin / 60 * 5 else 0
                    // Worked cases: earnedPoints 30 shows 30 whatever the duration. earnedPoints 0
                    // with durationMin 150 gives 150 / 60 = 2 by integer division, then 2 * 5 =
                    // 10. durationMin 45 gives 0, so no card and no spacer are composed. A
                    // negative earnedPoints is also treated as absent and falls back to the
                    // duration.
                    if (pointsToShow > 0) {
                        Spacer(modifier = Modifier.height(20.dp))
                        PointsEarnedCard(points = pointsToShow)
                    }

                    // This gap comes before the button whether or not the card is shown. The card
                    // brings its own 20 dp spacer only when it appears.
                    Spacer(modifier = Modifier.height(24.dp))

                    // ✅ دکمه
                    Button(
                        onClick = onGoToPlans,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .testTag("completion_go_to_plans_button"),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF5B3FD0),
                            contentColor = Color.White
                        )
                    ) {
                        // The button colors come from fixed literal values rather than
                        // LocalShetabColors, so the button looks the same in light and dark
                        // themes.
                        Text(
                            text = stringResource(R.string.study_task_go_to_plans),
                            fontWeight = FontWeight.Bold,
                            fontSize = 14.sp,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a flat rounded card with a coin image beside a column holding the signed amount and a
 * label. Its background and label color switch on the theme's isDark flag. The only caller passes
 * a positive value, so the plus prefix is always followed by a non-negative number here.
 */
@Composable
private fun PointsEarnedCard(points: Int) {
    // Zero tonal and shadow elevation keep the card flat, so Material 3 adds no elevation tint
    // over the chosen background color.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = if (LocalShetabColors.current.isDark) Color(0xFF282046) else Color(0xFFF1EEFF),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        // Center arrangement groups the coin and text in the middle of the card rather than
        // spreading them to the edges.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.coin),
                contentDescription = null,
                modifier = Modifier.size(52.dp)
            )
            // Under the right-to-left layout, the coin is drawn on the right and this gap
            // separates it from the text on its left.
            Spacer(modifier = Modifier.width(16.dp))
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "\u200e+${points.toPersianNumber()}",
                    color = Color(0xFF5B3FD0),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = iranSansFontFamily,
                    softWrap = false,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = stringResource(R.string.study_task_points_earned),
                    color = if (LocalShetabColors.current.isDark) Color(0xFFCBD5E1) else Color(0xFF334155),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = iranSansFontFamily,
                    maxLines = 1
                )
            }
        }
    }
}
