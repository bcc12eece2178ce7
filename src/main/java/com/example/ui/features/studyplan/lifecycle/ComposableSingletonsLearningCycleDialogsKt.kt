/*
 * Provides the title, message and button-label lambdas for two dialogs, one for cancelling a cycle
 * and one for a conflict, each held in a private field and returned unchanged by its getter.
 * Titles and messages are plain lambdas that fill the width and align to the start, while the
 * button labels take a RowScope receiver so they fit Row-scoped content slots such as a Material3
 * button's. Both dialogs share font family, sizes and line height, so only their strings and
 * colors tell them apart.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsLearningCycleDialogsKt {
    /**
     * TextAlign.Start follows the layout direction, so in a right-to-left locale the title lines
     * up on the right edge.
     */
    private var cancelDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_cycle_cancel_dialog_title), Modifier.fillMaxWidth(), color = Color(0xFF1E293B),
            fontSize = 17.sp, fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)
    }
    /**
     * A 22.sp line height against 13.5.sp text adds spacing between lines when the message wraps;
     * the cancel message uses the same values.
     */
    private var conflictDialogMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_cycle_conflict_dialog_message), Modifier.fillMaxWidth(), color =
            Color(0xFF334155), fontSize = 13.5.sp, fontFamily = iranSansFontFamily, lineHeight = 22.sp, textAlign = TextAlign.Start)
    }
    private var cancelDialogDismissLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.learning_cycle_cancel_dialog_dismiss), color = Color(0xFF64748B), fontSize = 13.sp,
            fontFamily = iranSansFontFamily, fontWeight = FontWeight.Medium)
    }
    private var cancelDialogMessage: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_cycle_cancel_dialog_message), Modifier.fillMaxWidth(), color =
            Color(0xFF64748B), fontSize = 13.5.sp, fontFamily = iranSansFontFamily, lineHeight = 22.sp, textAlign = TextAlign.Start)
    }
    /**
     * The label fixes its own color to white rather than taking the content color of the button it
     * sits in.
     */
    private var conflictDialogConfirmLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.learning_cycle_conflict_dialog_confirm), color = Color.White, fontSize = 13.sp,
            fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold)
    }
    private var conflictDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.learning_cycle_conflict_dialog_title), Modifier.fillMaxWidth(), color = Color(0xFFB45309),
            fontSize = 17.sp, fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)
    }
    fun getCancelDialogTitle(): @Composable () -> Unit {
        return cancelDialogTitle
    }
    fun getConflictDialogConfirmLabel(): @Composable RowScope.() -> Unit {
        return conflictDialogConfirmLabel
    }
    fun getConflictDialogMessage(): @Composable () -> Unit {
        return conflictDialogMessage
    }
    fun getCancelDialogDismissLabel(): @Composable RowScope.() -> Unit {
        return cancelDialogDismissLabel
    }
    fun getCancelDialogMessage(): @Composable () -> Unit {
        return cancelDialogMessage
    }
    fun getConflictDialogTitle(): @Composable () -> Unit {
        return conflictDialogTitle
    }
}
