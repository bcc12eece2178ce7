/*
 * Supplies fixed pieces of UI content for the AI smart analysis card as values of one singleton
 * object, so each lambda is created once when the object is initialised and then shared by every
 * caller. The first four are no-argument composables wrapped by composableLambdaInstance with a
 * fixed key, for slots such as badges and chips. The last three take a RowScope receiver and serve
 * as button content. None reads parameters or state, so callers may use them in any order.
 */
package com.example.ui.features.academicreport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

// تولید شده توسط Jetpack Compose
internal object `ComposableSingletons$AiSmartAnalysisCardKt` {

    /**
     * The 7dp horizontal and 3dp vertical padding make the badge 14dp wider and 6dp taller than
     * its text, so any background the caller draws leaves that margin around the label.
     */
    val aiBadgeLabel: @Composable () -> Unit = composableLambdaInstance(
        key = -210127719,
        tracked = false,
        block = @Composable {
            // Unlike the inline texts below, this comes from stringResource and so follows the
            // active configuration's locale.
            val label: String = stringResource(R.string.analyzer_ai_badge)
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = iranSansFontFamily
            )
        }
    ) as @Composable () -> Unit

    /**
     * Warning strip: a 16dp icon, a 6dp gap from spacedBy, then the message, all centred
     * vertically. With 10dp side padding, the text starts 10 + 16 + 6 = 32dp from the start edge.
     */
    val staleAnalysisNotice: @Composable () -> Unit = composableLambdaInstance(
        key = -331809599,
        tracked = false,
        block = @Composable {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.Warning,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFFD97706L)
                )
                Text(
                    "این تحلیل مربوط به دوره\u200cهای گذشته است و به\u200cروزرسانی پیشنهاد می\u200cشود.",
                    color = Color(0xFF92400EL),
                    fontSize = 11.sp,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    ) as @Composable () -> Unit

    /**
     * White icon and white text both rely on the caller's chip background for contrast.
     */
    val viewContentChipLabel: @Composable () -> Unit = composableLambdaInstance(
        key = -1444504356,
        tracked = false,
        block = @Composable {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = Color.White
                )
                Text(
                    "مشاهده محتوا",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    ) as @Composable () -> Unit

    /**
     * Same padding, spacing and sizes as viewContentChipLabel, with only the icon, text and key
     * different, so spacing changes need repeating in both to keep the chips matched.
     */
    val studyPlanChipLabel: @Composable () -> Unit = composableLambdaInstance(
        key = 1811525011,
        tracked = false,
        block = @Composable {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.CalendarMonth,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = Color.White
                )
                Text(
                    "تنظیم برنامه مطالعه",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    ) as @Composable () -> Unit

    // Button content: the RowScope arrives as the first argument
    val frozenResumeButtonLabel: @Composable RowScope.() -> Unit = {
            Icon(
                imageVector = Icons.Outlined.PlayArrow,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                stringResource(R.string.analyzer_frozen_cta),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }

    /**
     * The RowScope receiver is not used, so the text is simply the button row's only child.
     */
    val retryButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.analyzer_failed_retry),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }

    /**
     * Uses the same analyzer_frozen_cta string as frozenResumeButtonLabel but without its 18dp
     * icon and 6dp spacer, giving a text-only form of that label; like the other RowScope values,
     * it is a plain lambda with no composable key.
     */
    val resumeButtonLabel: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.analyzer_frozen_cta),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
}
