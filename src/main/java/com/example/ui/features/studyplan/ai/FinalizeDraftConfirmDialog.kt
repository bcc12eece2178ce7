/*
 * Shows a confirmation dialog only when it is both visible and confirmable. The confirm button
 * calls onConfirm, while the cancel button and an outside dismiss request both call onDismiss.
 * Button contents, title and message come from shared lambdas in
 * FinalizeDraftConfirmDialogLambdas, and test tags mark the dialog and both buttons.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

@Composable
fun FinalizeDraftConfirmDialog(
    isVisible: Boolean,
    canConfirm: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // If either flag is false, nothing is composed, so setting isVisible alone shows no dialog
    // until canConfirm is also true.
    if (!isVisible || !canConfirm) {
        return
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.testTag("finalize_confirmation_dialog"),
        confirmButton = {
            Button(
                onClick = onConfirm,
                modifier = Modifier.testTag("finalize_confirm"),
                content = FinalizeDraftConfirmDialogLambdas.finalizeDraftConfirmButton
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("finalize_cancel"),
                content = FinalizeDraftConfirmDialogLambdas.finalizeDraftCancelButton
            )
        },
        title = FinalizeDraftConfirmDialogLambdas.finalizeDraftTitle,
        text = FinalizeDraftConfirmDialogLambdas.finalizeDraftDirtyMessage
    )
}
