/*
 * Holds fixed button labels for the subscription rewards history dialog as singleton composable
 * lambdas, so each is created once and reused.
 */
package com.example.ui.features.premium

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsSubscriptionRewardsHistoryDialogKt {
    /**
     * The bold label for the dialog's close button uses the default font size.
     */
    @JvmField
    val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "بستن",
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * At 12sp, this label is smaller than the 14sp retry text on the plans screen.
     */
    @JvmField
    val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "تلاش مجدد",
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }
}
