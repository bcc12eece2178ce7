/*
 * Provides a stored row-content lambda for a retry control on the personal development screen: a
 * 16 dp refresh icon, a 6 dp spacer and a 12 sp label, all tinted white. The label is read from
 * the personal_dev_retry string resource, so it follows the device locale and is resolved again on
 * each composition.
 */
package com.example.ui.features.personaldev

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * The icon has a null content description, so accessibility services skip it and announce only the
 * label that follows.
 */
object ComposableSingletonsPersonalDevelopmentScreen {
    // Cached composable lambda, shared across all call-sites.
    val retryButtonContent: @Composable RowScope.() -> Unit =
        {
            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White,
            )
            Spacer(Modifier.size(6.dp))
            val retryText = stringResource(R.string.personal_dev_retry)
            Text(
                text = retryText,
                color = Color.White,
                fontSize = 12.sp,
                fontFamily = iranSansFontFamily,
            )
        }
}
