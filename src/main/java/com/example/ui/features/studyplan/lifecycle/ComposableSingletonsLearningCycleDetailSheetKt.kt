/*
 * Supplies two fixed composable lambdas for the cycle detail sheet, a close icon and the content
 * of a cancel action, each read through a getter that returns the same stored instance.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsLearningCycleDetailSheetKt {
    /**
     * Unlike a decorative icon, this one carries a localized content description, so screen
     * readers announce it.
     */
    private var closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, stringResource(R.string.learning_cycle_detail_close), tint = Color(0xFF64748B))
    }
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, yet the inner Row still
     * sets its own vertical centering and a 6.dp gap between icon and text, with both drawn in the
     * same fixed color.
     */
    private var cancelCycleButtonContent: @Composable RowScope.() -> Unit = {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Icon(Icons.Default.DeleteOutline, null, Modifier.size(18.dp), tint = Color(0xFFDC2626))
            Text(stringResource(R.string.learning_cycle_cancel_action), color = Color(0xFFDC2626), fontSize = 13.sp,
                fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold)
        }
    }
    fun getCancelCycleButtonContent(): @Composable RowScope.() -> Unit {
        return cancelCycleButtonContent
    }
    fun getCloseIcon(): @Composable () -> Unit {
        return closeIcon
    }
}
