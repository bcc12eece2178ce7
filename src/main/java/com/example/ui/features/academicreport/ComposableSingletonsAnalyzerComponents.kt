/*
 * Holds two shared pieces of analyzer UI content in a singleton object: a RowScope lambda for a
 * download-report button and a keyed no-argument composable for a compare-with-friends slot. Each
 * draws a 15dp icon, a 4dp spacer and bold 11sp text in a centred row. Neither takes parameters,
 * so any caller can reuse them in any order.
 */
package com.example.ui.features.academicreport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

// تولید شده توسط Jetpack Compose
internal object `ComposableSingletons$AnalyzerComponentsKt` {

    // Button content: the RowScope arrives as the first argument
    val downloadReportButtonLabel: @Composable RowScope.() -> Unit = {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // These children sit in an inner Row, not directly in the button's RowScope, so
                // the icon, spacer and text stay grouped and centred as one unit.
                Icon(
                    imageVector = Icons.Outlined.FileDownload,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = Color.White
                )
                // The 15dp icon plus this 4dp gap take 19dp before the label begins.
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    "دریافت گزارش",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }

    /**
     * Unlike the all-white download label, this one takes its tint and text colour from
     * AppPrimaryPurple and appTextDark.
     */
    val compareWithFriendsLabel: @Composable () -> Unit = composableLambdaInstance(
        key = -1725797104,
        tracked = false,
        block = @Composable {
            // fillMaxSize makes the row take all the space the caller's slot offers, and the
            // centred arrangement keeps the icon and text in the middle of it.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.Group,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = AppPrimaryPurple
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    "مقایسه با دوستان",
                    color = appTextDark,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    ) as @Composable () -> Unit
}
