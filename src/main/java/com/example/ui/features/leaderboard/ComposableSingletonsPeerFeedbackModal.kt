/*
 * Provides two shared composable lambdas for the peer feedback dialog: a small gray close icon and
 * the content of the send button. Both are built once in the object with fixed keys and tracked =
 * false, so each composition reuses the same instances. The send content is a RowScope extension
 * that lays out its own label and icon in a centered Row. Its text comes from string resources in
 * the IranSans font.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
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

object `ComposableSingletons$PeerFeedbackModalKt` {
    /**
     * Draws an 18dp close icon whose content description comes from a string resource, so
     * accessibility services can announce it.
     */
    internal val closeIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 878820666,
        tracked = false
    ) @Composable { ->
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.league_feedback_close_desc),
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF64748B)
        )
    } as @Composable () -> Unit

    /**
     * The received RowScope is ignored, and a nested Row centers the label and icon on its own.
     */
    internal val sendFeedbackButtonContent: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = 1280371724,
        tracked = false
    ) @Composable { it: RowScope ->
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.league_feedback_send_button),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
            // Keeps 8dp between the label and the send icon.
            Spacer(Modifier.width(8.dp))
            // The content description is null because the label beside it already names the
            // action. The AutoMirrored icon flips direction in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Send,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
        }
    } as @Composable RowScope.() -> Unit
}
