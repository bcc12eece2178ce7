/*
 * Holds fixed composable lambdas for the learning cycles screen: a back icon, an error title,
 * retry and cancel button labels, and a pair of placeholder bars. Each lives in a private field
 * and each getter returns that same stored lambda, so callers can pass it straight into a slot.
 * The labels take a RowScope receiver to match Row-scoped content slots, while the others are
 * plain composables.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import com.example.ui.features.studyplan.ai.AiWeeklyPlanTheme
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsLearningCyclesScreenKt {
    /**
     * Only the font family is set, so color and size come from the surrounding LocalContentColor
     * and LocalTextStyle, as with any Material3 Text left unstyled.
     */
    private var cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.wizard_hard_reject_dialog_cancel), fontFamily = iranSansFontFamily)
    }
    private var retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.learning_cycles_retry_button), color = Color.White, fontSize = 13.sp, fontFamily =
            iranSansFontFamily, fontWeight = FontWeight.Bold)
    }
    /**
     * Like the cancel label, this title leaves color unset and inherits the content color of its
     * container.
     */
    private var errorTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_cycles_error_title), fontSize = 16.sp, fontFamily = iranSansFontFamily,
            fontWeight = FontWeight.Bold)
    }
    private var backIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // The tint comes from the shared AiWeeklyPlanTheme instead of a literal color, so
            // changing that theme value recolors this icon too.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.learning_cycles_back_btn_desc),
                modifier = Modifier.size(18.dp),
                tint = AiWeeklyPlanTheme.primaryPurple
            )
        }
    }
    // Two placeholder bars of different widths
    private var placeholderBars: @Composable () -> Unit = {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Widths are fractions of the padded column: if the parent allows 360.dp, 16.dp
            // padding on each side leaves 328.dp, so the bars measure 164.dp and 262.4.dp, 14.dp
            // and 12.dp tall, 10.dp apart.
            Box(Modifier.fillMaxWidth(0.5f).height(14.dp).background(color = Color(0xfff1f5f9), shape = RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.8f).height(12.dp).background(color = Color(0xfff1f5f9), shape = RoundedCornerShape(4.dp)))
        }
    }
    fun getCancelButtonLabel(): @Composable RowScope.() -> Unit {
        return cancelButtonLabel
    }
    fun getBackIcon(): @Composable () -> Unit {
        return backIcon
    }
    fun getPlaceholderBars(): @Composable () -> Unit {
        return placeholderBars
    }
    fun getRetryButtonLabel(): @Composable RowScope.() -> Unit {
        return retryButtonLabel
    }
    fun getErrorTitle(): @Composable () -> Unit {
        return errorTitle
    }
}
