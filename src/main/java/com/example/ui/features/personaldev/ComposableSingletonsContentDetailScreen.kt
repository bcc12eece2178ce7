/*
 * Holds two stored row-content lambdas for the content detail screen, each drawing its text in
 * iranSansFontFamily at 13 sp. Both take a RowScope receiver, so they fit only slots that expect
 * row content, such as a button's content parameter. Their labels are literal strings, not string
 * resources, so they stay the same under any locale.
 */
package com.example.ui.features.personaldev

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

/**
 * Both properties are set once when the object is initialized, so every use reads the same lambda
 * instance. The retry content lays out a 16 dp refresh icon with no description, a 6 dp horizontal
 * gap, then the label.
 */
object ComposableSingletonsContentDetailScreen {
    // Cached composable lambda, shared across all call-sites.
    val subscriptionStatusText: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "وضعیت اشتراک",
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily,
            )
        }
    // Cached composable lambda, shared across all call-sites.
    val retryButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription =
                    null,
                modifier = Modifier.size(16.dp),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = "تلاش مجدد",
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily,
            )
        }
}
