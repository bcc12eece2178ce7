/*
 * Shows a modal dialog that asks the user to settle the status of a study-plan task whose current
 * round is still running, and reports the choice through four callbacks. The composable holds no
 * state of its own. On every recomposition it works out the description text, the elapsed-time
 * label and whether a third "next round" button appears, using only currentRound, totalRounds,
 * minutes and seconds. The complete and incomplete buttons only invoke onCompleteTask and
 * onIncompleteTask. Hiding the dialog is left to the caller, because a Compose Dialog stays on
 * screen for as long as it remains in composition. The platform dismiss request, the corner X and
 * the bottom text link all route to the same onDismiss.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * When seconds is positive it alone drives the elapsed-time label and minutes is ignored. Its
 * default of minutes * 60 lets callers that track whole minutes leave it out. The two round values
 * are compared only with <, so a currentRound equal to or above totalRounds is handled as the last
 * round, and so is any totalRounds of 0.
 */
@Composable
fun TaskCompletionStatusDialog(
    currentRound: Int,
    totalRounds: Int,
    minutes: Int,
    seconds: Int = minutes * 60,
    onCompleteTask: () -> Unit,
    onIncompleteTask: () -> Unit,
    onAdvanceToNextRound: () -> Unit,
    onDismiss: () -> Unit
) {
    // The palette is read once here, and every colour choice below comes from it. Each isDark
    // check picks the dark or light member of a hard-coded colour pair.
    val palette = LocalShetabColors.current

    // Turning off usePlatformDefaultWidth lets the Surface's fillMaxWidth(0.92f) measure against
    // the full window width rather than the platform's narrower default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false)
    ) {
        // Layout is forced right-to-left whatever the device locale. Every Start alignment below
        // therefore means the right edge, and each button Row places its icon to the right of its
        // label.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // The test tags on this surface, the close control, the buttons and the link give UI
            // tests stable handles that do not depend on the Persian labels.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .clip(RoundedCornerShape(26.dp))
                    .testTag("task_status_selection_dialog"),
                shape = RoundedCornerShape(26.dp),
                color = palette.cardBg,
                border = BorderStroke(1.dp, palette.borderLight),
                shadowElevation = 8.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header with the close button
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        // Right Aligned Cancel Button (X Icon)
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(if (palette.isDark) Color(0xFF282F3E) else Color(0xFFF1F5F9))
                                .clickable(onClick = onDismiss)
                                .align(Alignment.CenterStart)
                                .testTag("cancel_status_dialog_x_btn"),
                            contentAlignment = Alignment.Center
                        ) {
                            // This is the only icon in the dialog with a content description. The
                            // decorative icons further down pass null, so accessibility services
                            // skip them.
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "بستن",
                                modifier = Modifier.size(16.dp),
                                tint = if (palette.isDark) Color(0xFF94A3B8) else Color(0xFF64748B)
                            )
                        }
                    }

                    // Question Mark Circle Icon
                    Box(
                        modifier = Modifier
                            .size(68.dp)
                            .clip(CircleShape)
                            .background(if (palette.isDark) Color(0xFF2E2452) else Color(0xFFEDE9FE)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The tint uses planPurple directly instead of a palette entry, so it
                        // stays the same in light and dark themes, unlike the circle background
                        // behind it.
                        Icon(
                            imageVector = Icons.Outlined.HelpOutline,
                            contentDescription = null,
                            modifier = Modifier.size(36.dp),
                            tint = planPurple
                        )
                    }

                    Spacer(modifier = Modifier.height(14.dp))

                    Text(
                        text = "تعیین وضعیت تسک",
                        color = palette.mainText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(6.dp))

                    // roundDisplay is built from both numbers, each run through toPersianNumber.
                    // It is interpolated only into the non-final-round message; the final-round
                    // branch below never uses it.
                    val roundDisplay = "دور ${toPersianNumber(currentRound.toString())} از ${toPersianNumber(totalRounds.toString())}"
                    // The same currentRound < totalRounds test also gates the advance button
                    // further down, which keeps the message and the set of buttons in step. With
                    // round 2 of 3 the text names the round and the extra button is shown; with
                    // round 3 of 3 the generic time-not-reached message appears and the button is
                    // omitted.
                    val descriptionText = if (currentRound < totalRounds) {
                        "شما در $roundDisplay هستید و تمام دورهای این تسک به پایان نرسیده است."
                    } else {
                        "زمان هدف این دور هنوز به پایان نرسیده است. وضعیت ثبت این تسک را مشخص کنید:"
                    }

                    // The explicit lineHeight keeps wrapped lines of the longer description evenly
                    // spaced when it runs past one line inside the 92% width card.
                    Text(
                        text = descriptionText,
                        color = palette.secondaryText,
                        fontSize = 12.5.sp,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    // Card showing current study time
                    val displaySec = if (seconds <= 0) minutes * 60 else seconds
                    // The line above falls back to minutes * 60 whenever seconds is zero or
                    // negative, so a caller passing seconds = 0 still gets a minute-based label.
                    // Integer division and remainder then split the total: for example, 95 becomes
                    // 1 minute and 35 seconds, and 1500 becomes 25 minutes and 0 seconds.
                    val displayMinutes = displaySec / 60
                    val displaySeconds = displaySec % 60
                    
                    // Branch order matters here. The non-positive case is tested first, so a
                    // negative total never reaches the split, where Kotlin would give results like
                    // -1 and -30 for -90. Traced examples: 45 takes the seconds-only branch, 1500
                    // takes the minutes-only branch, and 95 falls through to the combined wording.
                    val studyDurationDisplay = when {
                        // This literal is already written with the Persian zero digit, so it is
                        // not passed through toPersianNumber like the other branches.
                        displaySec <= 0 -> "۰ دقیقه"
                        displayMinutes == 0 -> "${toPersianNumber(displaySeconds.toString())} ثانیه"
                        displaySeconds == 0 -> "${toPersianNumber(displayMinutes.toString())} دقیقه"
                        else -> "${toPersianNumber(displayMinutes.toString())} دقیقه و ${toPersianNumber(displaySeconds.toString())} ثانیه"
                    }
                    
                    // A 100dp corner radius is larger than half the pill's height, so both ends
                    // render as full semicircles whatever the label length.
                    Surface(
                        shape = RoundedCornerShape(100.dp),
                        color = if (palette.isDark) Color(0xFF1E293B) else Color(0xFFF1F5F9),
                        border = BorderStroke(1.dp, palette.borderLight)
                    ) {
                        Text(
                            text = "مجموع زمان مطالعه تا این لحظه: $studyDurationDisplay",
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                            color = planPurple,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily
                        )
                    }

                    Spacer(modifier = Modifier.height(18.dp))

                    // Primary Action 1: Mark as Complete
                    Button(
                        onClick = onCompleteTask,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .testTag("confirm_complete_task_btn"),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = planPurple,
                            contentColor = Color.White
                        )
                    ) {
                        // Centring the Row keeps the icon-and-label pair in the middle of the
                        // full-width button. The 6dp spacer separates them, and in right-to-left
                        // layout that gap falls to the left of the icon.
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                            Icon(
                                imageVector = Icons.Default.CheckCircle,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = "ثبت پایان تسک",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }

                    // The incomplete button is shown in every round, unlike the advance button.
                    // Its amber border and content colour are fixed values that ignore the
                    // palette's isDark flag.
                    Spacer(modifier = Modifier.height(10.dp))

                    // Secondary Action 2: Mark as Not Finished
                    OutlinedButton(
                        onClick = onIncompleteTask,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .testTag("confirm_incomplete_task_btn"),
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, Color(0xFFF59E0B)),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = Color(0xFFD97706)
                        )
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                            Icon(
                                imageVector = Icons.Default.Cancel,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = "ثبت ناموفق / ناتمام",
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }

                    // Tertiary Action 3: Move to next Phase (Round), only if currentRound is less than totalRounds
                    if (currentRound < totalRounds) {
                        // This spacer sits inside the condition, so the 10dp gap exists only when
                        // the advance button does, and the final-round layout has no empty slot.
                        Spacer(modifier = Modifier.height(10.dp))

                        // No colors argument is given, so the button's content colour comes from
                        // the OutlinedButton defaults. Its icon tint and label colour are set
                        // explicitly from the palette instead. At 44dp it is slightly shorter than
                        // the two 46dp status buttons.
                        OutlinedButton(
                            onClick = onAdvanceToNextRound,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(44.dp)
                                .testTag("advance_to_next_round_btn"),
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(1.dp, palette.borderLight)
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                                Icon(
                                    imageVector = Icons.Default.FastForward,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = palette.secondaryText
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = "اتمام این دور و رفتن به دور بعد",
                                    fontSize = 12.5.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily,
                                    color = palette.mainText
                                )
                            }
                        }
                    }

                    // This 8dp spacer is always present. On the last round it therefore sits
                    // directly under the incomplete button. In the link below, clickable is
                    // applied before padding, so the touch area includes the 8dp padding around
                    // the text. Tapping the link calls the same onDismiss as the X.
                    Spacer(modifier = Modifier.height(8.dp))

                    // Link for cancel / continue studying
                    Text(
                        text = "ادامه مطالعه",
                        color = palette.secondaryText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = iranSansFontFamily,
                        modifier = Modifier
                            .clickable(onClick = onDismiss)
                            .padding(8.dp)
                            .testTag("cancel_status_selection_btn")
                    )
                }
            }
        }
    }
}
