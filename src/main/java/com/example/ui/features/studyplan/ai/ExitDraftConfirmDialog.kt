/*
 * Shows a modal confirmation when the user leaves while a draft exists, offering three choices
 * stacked full-width: keep the draft, discard it, or continue editing. The dialog renders nothing
 * while isVisible is false, and dismissing it from outside is handled the same as choosing to
 * continue editing. The dialog and each button carry test tags so UI tests can find them.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
fun ExitDraftConfirmDialog(
    isVisible: Boolean,
    onContinueEditing: () -> Unit,
    onKeepDraft: () -> Unit,
    onDiscard: () -> Unit,
) {
    // Returning early keeps the dialog out of composition entirely, so the caller shows or hides
    // it by changing isVisible rather than by wrapping the call in a condition.
    if (!isVisible) return

    // dismissButton is null because all three actions sit in the single confirmButton column,
    // which stacks them vertically at full width instead of in the dialog's default side-by-side
    // row.
    AlertDialog(
        onDismissRequest = onContinueEditing,
        modifier = Modifier.testTag("exit_draft_dialog"),
        dismissButton = null,
        title = ExitDraftConfirmDialogLambdas.exitDraftTitle,
        text = ExitDraftConfirmDialogLambdas.exitDraftContent,
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White,
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A filled button in the theme's primary color makes keeping the draft the
                // emphasized choice.
                Button(
                    onClick = onKeepDraft,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("exit_keep_draft_btn"),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AiWeeklyPlanTheme.primaryPurple
                    ),
                    shape = RoundedCornerShape(8.dp),
                    content = ExitDraftConfirmDialogLambdas.keepButton
                )
                // An outlined button with its own content color sets discarding apart from the
                // other two choices.
                OutlinedButton(
                    onClick = onDiscard,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("exit_discard_draft_btn"),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = Color(0xFFDC2626)
                    ),
                    shape = RoundedCornerShape(8.dp),
                    content = ExitDraftConfirmDialogLambdas.discardButton
                )
                TextButton(
                    onClick = onContinueEditing,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("exit_continue_editing_btn"),
                    content = ExitDraftConfirmDialogLambdas.continueButton
                )
            }
        }
    )
}
