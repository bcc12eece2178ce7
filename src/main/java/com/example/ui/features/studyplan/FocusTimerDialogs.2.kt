package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Bottom sheet listing the focus sounds; picking one reports it and closes the sheet.
 */
@Composable
fun FocusSoundBottomSheet(
    selectedSound: String,
    isPlaying: Boolean,
    sounds: List<String>,
    onSelectSound: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The sheet opens fully and has no half-height stop, so the whole list shows as soon as it
    // appears.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = LocalShetabColors.current.cardBg,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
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
                // The equalizer shows only while playing and only when the selection is not the
                // entry matched by this literal. The literal must equal that item in `sounds`
                // exactly, or the check never matches.
                if (isPlaying && selectedSound != "سکوت ملو") {
                    EqualizerBarAnimated(true, planPurple)
                }
            }

            // Selection is plain string equality. If `selectedSound` is not in `sounds`, no row is
            // marked, and duplicate entries are all marked together.
            sounds.forEach { sound ->
                val isSelected = sound == selectedSound

                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .clickable {
                            // The choice is reported first, then the sheet is closed. Tapping the
                            // row that is already selected still calls `onSelectSound` with the
                            // same value.
                            onSelectSound(sound)
                            onDismiss()
                        },
                    shape = RoundedCornerShape(14.dp),
                    color = if (isSelected) {
                        // The dark theme gets its own selected fill instead of `planPurpleLight`.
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
                        // This must be the same literal as the one above. Only the displayed label
                        // gets the suffix; `onSelectSound` still receives the bare value.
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

                        if (isSelected) {
                            // The check mark has no content description, so for accessibility
                            // services the selection is carried only by the text.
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
    // A back press or a tap outside calls `onDismiss`, the same as the last button. It neither
    // minimizes nor exits the session.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = LocalShetabColors.current.cardBg,
        shape = RoundedCornerShape(24.dp),
        title = {
            Text(
                text = "قطع کردن جلسه تمرکز؟",
                fontWeight = FontWeight.Bold,
                fontSize = 17.sp,
                color = planNavy,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        },
        text = {
            Text(
                text = "زمان تمرکز شما هنوز در حال شمارش معکوس است. اگر خارج شوید، جلسه فعلی شما متوقف شده و احتمالاً وقفه در دستاورد شما ایجاد خواهد شد.",
                fontSize = 13.sp,
                lineHeight = 20.sp,
                color = planTextMedium,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )
        },
        confirmButton = {
            Button(
                onClick = onMinimize,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B5CF6))
            ) {
                // The filled confirm slot holds minimize, not exit. Ending the session sits in the
                // dismiss slot, drawn in red.
                Text("ممنیزی در پس‌زمینه", fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            }
        },
        dismissButton = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Exit and back share the dismiss slot in one row, spaced 8dp apart.
                TextButton(onClick = onConfirmExit) {
                    Text("خروج و لغو جلسه", color = planRed, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = iranSansFontFamily)
                }
                TextButton(onClick = onDismiss) {
                    Text("بازگشت", color = planTextLight, fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                }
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
    // Dismissing from outside or with back runs `onCancelAndNavigateBack`, so this dialog cannot
    // be closed without either confirming or cancelling.
    AlertDialog(
        onDismissRequest = onCancelAndNavigateBack,
        containerColor = LocalShetabColors.current.cardBg,
        shape = RoundedCornerShape(24.dp),
        title = {
            Text(
                text = "هشدار محدودیت باتری (Doze Mode)",
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                color = planNavy,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        },
        text = {
            Text(
                text = "برای نمایش و پخش صدای آلارم تمرکز در زمان مشخص هنگامی که صفحه خاموش است، لازم است به برنامه اجازه استثنا دهید. این امر توسط سیاست مدیریت انرژی صورت می‌گیرد.",
                fontSize = 13.sp,
                lineHeight = 21.sp,
                color = planTextMedium,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B5CF6))
            ) {
                // Text color is set to white here explicitly. The minimize button above leaves it
                // to the button's default content color.
                Text("تنظیمات و محدودیتی ندارم", fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, color = Color.White)
            }
        },
        dismissButton = {
            TextButton(onClick = onCancelAndNavigateBack) {
                Text("لغو و بازگشت به صفحه تمرکز", color = planTextLight, fontSize = 11.sp, fontFamily = iranSansFontFamily)
            }
        }
    )
}
