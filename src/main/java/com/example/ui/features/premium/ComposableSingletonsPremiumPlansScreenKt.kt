/*
 * Holds composable lambdas that the premium plans screen reuses: a trailing spacer for lazy list
 * items and the content of a retry button. Each lambda is a @JvmField val of a singleton object,
 * so it is created once and the same instance is passed on every recomposition.
 */
package com.example.ui.features.premium

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsPremiumPlansScreenKt {
    /**
     * The LazyItemScope receiver lets this be passed straight as item content of a lazy list,
     * adding a 24dp gap after the last entry.
     */
    @JvmField
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(24.dp)) }

    /**
     * The RowScope receiver fits a button content slot; the icon has no content description, so
     * the text beside it is the only label.
     */
    @JvmField
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "تلاش مجدد",
            fontSize = 14.sp,
            fontFamily = iranSansFontFamily
        )
    }
}
