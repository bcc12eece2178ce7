/*
 * Holds three fixed pieces of card UI, a decorative icon and two status labels, each built once as
 * a composable lambda in a private field and handed out through a getter. Callers invoke the
 * returned lambda inside their own composition; no state is shared and no call order is needed.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AllInclusive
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

object ComposableSingletonsLearningCycleCardKt {
    /**
     * The icon passes a null content description, so accessibility services treat it as
     * decorative, and the Box centers it within whatever size the caller gives.
     */
    private var allInclusiveIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Default.AllInclusive,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF7E22CE)
            )
        }
    }
    /**
     * The padding adds 16.dp to the label's width and 6.dp to its height beyond the text; the
     * cancelled label keeps the same size and weight and differs only in string and color.
     */
    private var completedStatusLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_commitment_status_completed), Modifier.padding(horizontal = 8.dp, vertical
            = 3.dp), color = Color(0xFF16A34A), fontSize = 11.sp, fontFamily = iranSansFontFamily, fontWeight = FontWeight.Medium)
    }
    private var cancelledStatusLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_commitment_status_cancelled), Modifier.padding(horizontal = 8.dp, vertical
            = 3.dp), color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = iranSansFontFamily, fontWeight = FontWeight.Medium)
    }
    fun getCompletedStatusLabel(): @Composable () -> Unit {
        return completedStatusLabel
    }
    fun getCancelledStatusLabel(): @Composable () -> Unit {
        return cancelledStatusLabel
    }
    fun getAllInclusiveIcon(): @Composable () -> Unit {
        return allInclusiveIcon
    }
}
