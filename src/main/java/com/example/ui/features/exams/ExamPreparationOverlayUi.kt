package com.example.ui.features.exams

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Covers the screen while an exam's questions are generated and its images fetched; on an error
 * it offers a retry.
 */
@Composable
fun ExamPreparationOverlay(
    state: ExamsViewModel.ExamPreparationState,
    onCancel: () -> Unit,
    onRetry: () -> Unit
) {
    val colors = LocalShetabColors.current
    Box(
        Modifier.fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(remember { MutableInteractionSource() }, indication = null) {}
            .testTag("exam_preparation_overlay"),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(0.85f),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = colors.cardBg)
        ) {
            Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(14.dp)) {
                val message = when (state) {
                    is ExamsViewModel.ExamPreparationState.GeneratingQuestions -> state.message
                    is ExamsViewModel.ExamPreparationState.DownloadingAssets -> state.message
                    is ExamsViewModel.ExamPreparationState.Error -> state.messageFa
                    else -> ""
                }
                when (state) {
                    is ExamsViewModel.ExamPreparationState.DownloadingAssets ->
                        LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth())
                    is ExamsViewModel.ExamPreparationState.Error -> Unit
                    else -> CircularProgressIndicator(Modifier.size(40.dp), color = colors.accentMain)
                }
                Text(message, textAlign = TextAlign.Center, fontSize = 13.sp, color = colors.primaryText, fontFamily = iranSansFontFamily)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    TextButton(onClick = onCancel, content = `ComposableSingletons$ExamPreparationOverlayKt`.cancelButtonLabel)
                    if (state is ExamsViewModel.ExamPreparationState.Error) {
                        Button(
                            onClick = onRetry,
                            colors = ButtonDefaults.buttonColors(containerColor = colors.accentMain),
                            content = `ComposableSingletons$ExamPreparationOverlayKt`.retryButtonLabel
                        )
                    }
                }
            }
        }
    }
}
