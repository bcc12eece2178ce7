/*
 * Sends a manually logged study interval to the repository, suspending until it answers, and turns
 * the network result into UI feedback. On success it closes the manual-log dialog, shows a short
 * toast and reloads the task from the server. On an error or exception it only shows a longer
 * toast, leaving the dialog open.
 */
package com.example.ui.features.studyplan

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.network.NetworkResult

internal suspend fun saveManualFocusEntry(
    studyTimeRepo: StudyTimeRepositoryImpl,
    ownerUserId: String,
    resolvedTargetType: String,
    taskId: String,
    startAtIso: String,
    endAtIso: String,
    note: String,
    context: Context,
    viewModel: FocusTimerViewModel,
    showManualLogDialog: MutableState<Boolean>
) {
    // A blank server error message falls back to a fixed text, and an exception without a
    // localized message uses a connection-error text, so every failure shows a non-empty toast.
    when (
        val result = studyTimeRepo.createTimeEntry(
            ownerUserId,
            resolvedTargetType,
            taskId,
            startAtIso,
            endAtIso,
            note
        )
    ) {
        is NetworkResult.Success -> {
            showManualLogDialog.value = false
            Toast.makeText(context, "زمان مطالعه با موفقیت ثبت شد", Toast.LENGTH_SHORT).show()
            viewModel.fetchTaskFromServer(taskId, true)
        }
        is NetworkResult.Error -> Toast.makeText(
            context,
            result.message.ifBlank { "خطا در ثبت زمان" },
            Toast.LENGTH_LONG
        ).show()
        is NetworkResult.Exception -> Toast.makeText(
            context,
            result.throwable.localizedMessage ?: "خطای ارتباط با سرور",
            Toast.LENGTH_LONG
        ).show()
    }
}
