/*
 * Defines the focus-timer screen's Compose dialogs and sound-picker bottom sheet, plus shared
 * composable lambdas for their titles, texts, button labels and sheet handle. The lambdas are
 * top-level values passed straight into the title, text, content and dragHandle slots of
 * AlertDialog, Button, TextButton and ModalBottomSheet, so each slot draws the same fixed text and
 * styling wherever it is used. Apart from the sheet state, the three public composables keep no
 * state of their own. Every choice is reported through callbacks, and the caller decides whether
 * to keep showing them.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Replaces the Material default drag handle with a 40 by 4 dp rounded bar that has 12 dp of space
 * above and below it.
 */
internal val dragHandle: @Composable () -> Unit = {
                Box(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .width(40.dp)
                        .height(4.dp)
                        .background(Color(0xFFCBD5E1), CircleShape)
                )
            }

/**
 * These label lambdas take a RowScope receiver so they match the content parameter of Button and
 * TextButton and can be passed there directly.
 */
internal val minimizeAndContinueText: @Composable RowScope.() -> Unit = {
                Text("کوچک‌سازی و ادامه", color = Color.White, fontWeight = FontWeight.Bold)
            }

/**
 * This label is red, unlike the other two button labels, and is wired to onConfirmExit.
 */
internal val exitAndStopText: @Composable RowScope.() -> Unit = {
                Text("خروج و توقف", color = Color(0xFFEF4444), fontWeight = FontWeight.SemiBold)
            }

/**
 * The color is read from LocalShetabColors at composition, so it follows the current theme, while
 * the two labels above use fixed colors.
 */
internal val continueStudyText: @Composable RowScope.() -> Unit = {
                Text("ادامه مطالعه", color = LocalShetabColors.current.secondaryText)
            }

internal val focusRulesTitle: @Composable () -> Unit = {
                Text(
                    "قوانین تمرکز 🛡️",
                    color = LocalShetabColors.current.mainText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold
                )
            }

/**
 * The text size and line height match batteryOptDescription, so both dialogs render their body
 * text alike.
 */
internal val backgroundTimerMessage: @Composable () -> Unit = {
                Text(
                    "تایمر مطالعه در حال شمارش است. می‌خواهید تایمر در پس‌زمینه ادامه یابد یا متوقف شود؟",
                    color = LocalShetabColors.current.secondaryText,
                    fontSize = 13.sp,
                    lineHeight = 22.sp
                )
            }

/**
 * The battery-optimization texts come from string resources, while the focus-exit texts above are
 * hard-coded. stringResource needs a composition, which exists when the dialog invokes these
 * lambdas.
 */
internal val batteryOptConfirmText: @Composable RowScope.() -> Unit = {
                    Text(
                        stringResource(R.string.battery_opt_dialog_confirm),
                        color = androidx.compose.ui.graphics.Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }

internal val batteryOptCancelText: @Composable RowScope.() -> Unit = {
                    Text(
                        stringResource(R.string.battery_opt_dialog_cancel_and_back),
                        color = androidx.compose.ui.graphics.Color(0xFF64748B),
                        fontWeight = FontWeight.Bold
                    )
                }

/**
 * The size and weight match focusRulesTitle, so both dialogs share the same title style.
 */
internal val batteryOptTitle: @Composable () -> Unit = {
                    Text(
                        stringResource(R.string.battery_opt_dialog_title),
                        color = LocalShetabColors.current.mainText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

internal val batteryOptDescription: @Composable () -> Unit = {
                    Text(
                        stringResource(R.string.battery_opt_dialog_desc_mandatory),
                        color = LocalShetabColors.current.secondaryText,
                        fontSize = 13.sp,
                        lineHeight = 22.sp
                    )
                }

/**
 * Bottom sheet listing the focus sounds; picking one reports it and closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FocusSoundBottomSheet(
    selectedSound: String,
    isPlaying: Boolean,
    sounds: List<String>,
    onSelectSound: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded set to true, the sheet opens straight to full height instead of
    // stopping half-expanded. The state is remembered, so it survives recomposition while the
    // sheet is shown.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Swiping the sheet down or tapping outside it calls onDismiss, the same callback a row tap
    // calls after reporting its selection.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = LocalShetabColors.current.cardBg,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        dragHandle = dragHandle
    ) {
        // Entries are spaced 16 dp apart, and the 36 dp bottom padding keeps the last entry clear
        // of the sheet's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 36.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "🎵 اصوات تمرکز و نویز سفید",
                    color = planNavy,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
                // The animated equalizer appears only while isPlaying is true and the selected
                // sound is not the special name tested here. For example, isPlaying true with that
                // name selected shows no bars.
                if (isPlaying && selectedSound != "سکوت ملو") {
                    EqualizerBarAnimated(true, planPurple)
                }
            }

            // Each entry in sounds gets one row, in list order, and an empty list leaves only the
            // header. Selection is decided by string equality, so duplicate names would all show
            // as selected.
            sounds.forEach { sound ->
                val isSelected = sound == selectedSound

                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .clickable {
                            // Selection is reported before dismissal, so the caller gets the new
                            // sound before the close request. Tapping the sound that is already
                            // selected still triggers both calls.
                            onSelectSound(sound)
                            onDismiss()
                        },
                    shape = RoundedCornerShape(14.dp),
                    color = if (isSelected) {
                        // A selected row uses a dark purple fill under the dark theme and
                        // planPurpleLight otherwise. Unselected rows use the card background, and
                        // only the selected row gets the planPurple border.
                        if (LocalShetabColors.current.isDark) Color(0xFF2E2452) else planPurpleLight
                    } else {
                        LocalShetabColors.current.cardBg
                    },
                    border = BorderStroke(1.dp, if (isSelected) planPurple else LocalShetabColors.current.borderLight)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the special name gets a longer display label. The value passed to
                        // onSelectSound is always the raw entry from sounds.
                        val itemLabel = if (sound == "سکوت ملو") {
                            "سکوت ملو (بدون موسیقی)"
                        } else {
                            sound
                        }

                        Text(
                            text = itemLabel,
                            color = if (isSelected) planPurpleDark else planNavy,
                            fontSize = 13.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            fontFamily = iranSansFontFamily
                        )

                        // The check icon has a null contentDescription. Selection is also shown by
                        // the row's border, fill and bold text.
                        if (isSelected) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = planPurple
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Alert shown when leaving a running focus session: minimize, exit, or go back.
 */
@Composable
fun FocusExitAlertDialog(
    onMinimize: () -> Unit,
    onConfirmExit: () -> Unit,
    onDismiss: () -> Unit
) {
    // A tap outside the dialog or a back press calls onDismiss, the same callback as the continue
    // button, so the caller cannot tell these apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = LocalShetabColors.current.cardBg,
        shape = RoundedCornerShape(24.dp),
        title = focusRulesTitle,
        text = backgroundTimerMessage,
        confirmButton = {
            Button(
                onClick = onMinimize,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B5CF6)),
                content = minimizeAndContinueText
            )
        },
        dismissButton = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The exit and continue buttons share the single dismissButton slot inside a Row
                // with 8 dp between them. Together with the confirm button, this gives the dialog
                // three actions.
                TextButton(onClick = onConfirmExit, content = exitAndStopText)
                TextButton(onClick = onDismiss, content = continueStudyText)
            }
        }
    )
}

/**
 * Dialog asking the user to exempt the app from battery optimization.
 */
@Composable
fun FocusBatteryOptimizationDialog(
    onConfirm: () -> Unit,
    onCancelAndNavigateBack: () -> Unit
) {
    // A tap outside the dialog or a back press calls onCancelAndNavigateBack, the same callback as
    // the cancel button. Every way of closing the dialog therefore ends in one of its two
    // callbacks.
    AlertDialog(
        onDismissRequest = onCancelAndNavigateBack,
        containerColor = LocalShetabColors.current.cardBg,
        shape = RoundedCornerShape(24.dp),
        title = batteryOptTitle,
        text = batteryOptDescription,
        confirmButton = {
            Button(
                onClick = onConfirm,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B5CF6)),
                content = batteryOptConfirmText
            )
        },
        dismissButton = {
            TextButton(onClick = onCancelAndNavigateBack, content = batteryOptCancelText)
        }
    )
}
