package com.example.ui.features.academicreport

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.AiInsightStatus
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import com.example.ui.features.academicreport.`ComposableSingletons$AiSmartAnalysisCardKt` as L

/**
 * The AI analysis of the period: its summary and recommendations when ready, else the state of
 * the analysis with the action that moves it on (rebuild, retry).
 */
@Composable
fun AiSmartAnalysisCard(
    uiState: AiAnalysisCardState,
    onOpenStudyPlan: () -> Unit,
    onRebuild: () -> Unit,
    onRetry: () -> Unit,
    onOpenMedia: (String) -> Unit,
    onCreateStudyPlan: () -> Unit
) {
    val palette = LocalShetabColors.current
    val text: @Composable (String, Boolean) -> Unit = { value, bold ->
        Text(
            value,
            fontSize = if (bold) 13.sp else 12.sp,
            fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
            color = if (bold) palette.primaryText else palette.secondaryText,
            fontFamily = iranSansFontFamily
        )
    }
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = palette.cardBg)
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    stringResource(R.string.analyzer_ai_card_title),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    color = palette.primaryText,
                    fontFamily = iranSansFontFamily
                )
                Surface(shape = RoundedCornerShape(8.dp), color = AppPrimaryPurple, content = L.aiBadgeLabel)
            }
            if (uiState.isStale) {
                Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFFFEF3C7), content = L.staleAnalysisNotice)
            }
            when {
                uiState.isLoading || uiState.status == AiInsightStatus.PENDING || uiState.isForceRebuilding -> {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        CircularProgressIndicator(Modifier.size(18.dp), color = AppPrimaryPurple, strokeWidth = 2.dp)
                        text(stringResource(R.string.analyzer_loading_insight), false)
                    }
                }
                uiState.status == AiInsightStatus.READY -> {
                    if (uiState.overallSummary.isNotBlank()) text(uiState.overallSummary, false)
                    else uiState.paragraphs.forEach { text(it, false) }
                    if (uiState.engagementMessage.isNotBlank()) {
                        text(stringResource(R.string.analyzer_engagement_title), true)
                        text(uiState.engagementMessage, false)
                    }
                    if (uiState.planAdherenceComment.isNotBlank() || uiState.planAdherenceRate > 0.0) {
                        text(stringResource(R.string.analyzer_plan_adherence_title) + " · ${(uiState.planAdherenceRate * 100).toInt().toPersianNumber()}٪", true)
                        if (uiState.planAdherenceComment.isNotBlank()) text(uiState.planAdherenceComment, false)
                    }
                    if (uiState.recommendationItems.isNotEmpty()) {
                        text(stringResource(R.string.analyzer_recommendations_title), true)
                        uiState.recommendationItems.forEach { item ->
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                text("• " + item.text, false)
                                when (item.action) {
                                    RecommendationAction.OPEN_MEDIA -> item.mediaId?.let { id ->
                                        ActionChip(Color(0xFF0EA5E9), { onOpenMedia(id) }, L.viewContentChipLabel)
                                    }
                                    RecommendationAction.ADJUST_STUDY_PLAN -> ActionChip(AppPrimaryPurple, onOpenStudyPlan, L.studyPlanChipLabel)
                                    RecommendationAction.GENERAL_ADVICE -> Unit
                                }
                            }
                        }
                    }
                    if (uiState.planAdherenceRate == 0.0 && uiState.planAdherenceComment.isBlank()) {
                        ActionChip(AppPrimaryPurple, onCreateStudyPlan, L.studyPlanChipLabel)
                    }
                }
                else -> {
                    val (titleRes, fallbackRes) = when (uiState.status) {
                        AiInsightStatus.FROZEN_INACTIVE -> R.string.analyzer_frozen_title to R.string.analyzer_frozen_default_msg
                        AiInsightStatus.FAILED -> R.string.analyzer_failed_title to R.string.analyzer_not_generated_msg
                        else -> R.string.analyzer_not_generated_title to R.string.analyzer_not_generated_msg
                    }
                    text(stringResource(titleRes), true)
                    text(uiState.message ?: stringResource(fallbackRes), false)
                    if (uiState.showForceRebuildButton) {
                        Button(
                            onClick = if (uiState.status == AiInsightStatus.FAILED) onRetry else onRebuild,
                            colors = ButtonDefaults.buttonColors(containerColor = AppPrimaryPurple),
                            content = when (uiState.status) {
                                AiInsightStatus.FAILED -> L.retryButtonLabel
                                AiInsightStatus.FROZEN_INACTIVE -> L.frozenResumeButtonLabel
                                else -> L.resumeButtonLabel
                            }
                        )
                    }
                }
            }
            uiState.forceRebuildMessage?.takeIf { it.isNotBlank() }?.let { text(it, false) }
        }
    }
}

@Composable
private fun ActionChip(color: Color, onClick: () -> Unit, content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick),
        color = color,
        content = content
    )
}
