/*
 * Supplies the finalize-draft confirmation's title, warning message and confirm and cancel labels
 * as composable lambdas held in one object, so the same instances are reused across
 * recompositions. Unlike the exit dialog's lambdas, none of these sets a color, so each Text takes
 * the surrounding content color.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

internal object FinalizeDraftConfirmDialogLambdas {

    /**
     * The test tag on the title gives UI tests a handle on the dialog, so changing the tag string
     * breaks any lookup that uses it.
     */
    val finalizeDraftTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.weekly_planner_finalize_dialog_title),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("finalize_draft_dialog"),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Right
        )
    }

    val finalizeDraftDirtyMessage: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.weekly_planner_finalize_dialog_dirty_message),
            modifier = Modifier.fillMaxWidth(),
            fontSize = 13.sp,
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Right
        )
    }

    /**
     * Neither button label sets a fontSize, so both take their size from the ambient text style.
     */
    val finalizeDraftConfirmButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.weekly_planner_finalize_dialog_confirm),
            fontWeight = FontWeight.SemiBold,
            fontFamily = iranSansFontFamily
        )
    }

    val finalizeDraftCancelButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.weekly_planner_finalize_dialog_cancel),
            fontFamily = iranSansFontFamily
        )
    }
}
