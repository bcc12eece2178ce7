/*
 * Holds three fixed composable lambdas for slot content: a centered empty-filter message, a
 * failed-sync banner and an offline badge. Each lambda is created once, when the object is first
 * initialized, and reused on every composition. Strings are read with stringResource during
 * composition, so the text follows the current configuration.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

internal object ComposableSingletonsStudyPlanScreen {

    /**
     * Padding adds 24dp on every side, and TextAlign.Center centers wrapped lines within the
     * text's own width.
     */
    @JvmField
    val filterEmptyStateText: @Composable () -> Unit = { -> Text(text = stringResource(com.example.R.string.study_plan_filter_empty_state), modifier = Modifier.padding(24.dp), color = PlanMutedGrayText, fontSize = 13.sp, fontFamily = iranSansFontFamily, textAlign = TextAlign.Center) }

    @JvmField
    val syncFailedBannerContent: @Composable () -> Unit = { ->
        androidx.compose.foundation.layout.Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A null contentDescription makes accessibility services skip the icon and read only
            // the message beside it.
            androidx.compose.material3.Icon(imageVector = Icons.Outlined.CloudOff, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFFDC2626))
            // weight(1f), available from the Row's scope, gives the text whatever width remains:
            // on a 360dp-wide row, 360 − 28 padding − 20 icon − 10 gap leaves 302dp, so long
            // messages wrap at an 18sp line height instead of pushing the icon out.
            Text(
                text = stringResource(com.example.R.string.study_task_sync_failed_banner),
                modifier = Modifier.weight(1f),
                color = Color(0xFF991B1B),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily,
                lineHeight = 18.sp,
            )
        }
    }

    @JvmField
    val offlineBadgeContent: @Composable () -> Unit = { ->
        androidx.compose.foundation.layout.Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Same layout as syncFailedBannerContent with a different tint, text color and message, so layout
            // changes belong in both.
            androidx.compose.material3.Icon(imageVector = Icons.Outlined.CloudOff, contentDescription = null, modifier = Modifier.size(20.dp), tint = Color(0xFFD97706))
            // Only this string, the icon tint and the text color set this badge apart from the
            // sync-failed banner.
            Text(
                text = stringResource(com.example.R.string.study_plan_offline_warning_badge),
                modifier = Modifier.weight(1f),
                color = Color(0xFF92400E),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily,
                lineHeight = 18.sp,
            )
        }
    }

}
