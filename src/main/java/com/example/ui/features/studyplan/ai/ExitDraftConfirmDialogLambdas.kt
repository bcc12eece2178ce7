/*
 * Holds the exit-draft confirmation's title, message and three button labels as composable lambdas
 * in one object, so each slot gets the same instance on every recomposition. The title and message
 * take no receiver. The button labels are RowScope extensions, so they fit content slots that
 * provide a row scope. All text comes from string resources and uses one font family.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

internal object ExitDraftConfirmDialogLambdas {

    /**
     * The title fills the width so that TextAlign.Right, which is absolute rather than following
     * layout direction, moves it to the right edge.
     */
    val exitDraftTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.weekly_planner_exit_draft_title),
            modifier = Modifier.fillMaxWidth(),
            color = AiWeeklyPlanTheme.textDarkNavy,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Right
        )
    }

    /**
     * The Column's Start alignment follows layout direction, unlike the message's own absolute
     * right alignment.
     */
    val exitDraftContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A 22.sp line height against a 13.sp font spaces out the message when it wraps.
            Text(
                text = stringResource(R.string.weekly_planner_exit_draft_message),
                color = Color(0xFF475569),
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Right,
                lineHeight = 22.sp
            )
        }
    }

    val keepButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.weekly_planner_exit_draft_keep),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily
        )
    }

    val discardButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.weekly_planner_exit_draft_discard),
            color = Color(0xFFDC2626),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * At 12.5.sp with no weight, this label reads lighter than the keep and discard labels, which
     * use 13.sp Medium.
     */
    val continueButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.weekly_planner_exit_draft_continue),
            color = Color(0xFF64748B),
            fontSize = 12.5.sp,
            fontFamily = iranSansFontFamily
        )
    }
}
