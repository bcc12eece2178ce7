package com.example.ui.features.exams

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

// Shows a short snackbar asking the user to add at least one book to the exam.
internal suspend fun showMinimumBookWarning(
    snackbarHostState: SnackbarHostState
) {
    // showSnackbar suspends until the snackbar is dismissed; Short lets it close by itself.
    snackbarHostState.showSnackbar(
        message = "لطفاً حداقل یک کتاب به آزمون اضافه کنید.",
        duration = SnackbarDuration.Short
    )
}
