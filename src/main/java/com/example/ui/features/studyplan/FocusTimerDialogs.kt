package com.example.ui.features.studyplan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.LocalShetabColors

/**
 * Padding comes before the size so the 12dp sits outside the drawn bar: the box takes 28dp of
 * height (12 + 4 + 12) while only the 40x4dp pill is painted. CircleShape on a 4dp height gives
 * fully rounded ends.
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
 * The RowScope receiver lets this be passed directly as a button's content slot.
 */
internal val minimizeAndContinueText: @Composable RowScope.() -> Unit = {
                Text("کوچک‌سازی و ادامه", color = Color.White, fontWeight = FontWeight.Bold)
            }

internal val exitAndStopText: @Composable RowScope.() -> Unit = {
                Text("خروج و توقف", color = Color(0xFFEF4444), fontWeight = FontWeight.SemiBold)
            }

/**
 * LocalShetabColors.current is read when the lambda is invoked, so the color follows the theme in
 * effect at the call site, not at declaration.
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
 * Uses the same 13sp / 22sp text style as batteryOptDescription so both dialog bodies match.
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
 * stringResource must run inside composition, which is why this stays a composable lambda rather
 * than a plain string.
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
