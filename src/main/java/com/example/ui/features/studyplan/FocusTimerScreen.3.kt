package com.example.ui.features.studyplan

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

@Composable
private fun BackIcon(palette: ShetabColorPalette) {
    androidx.compose.foundation.layout.Box(contentAlignment = Alignment.Center) {
        androidx.compose.material3.Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "بازگشت",
            modifier = Modifier.size(20.dp),
            tint = palette.mainText,
        )
    }
}

// Shows the current error message with a button that dismisses it.
@Composable
private fun ErrorRow(model: FocusTimerViewModel, state: State<FocusTimerUiState>) {
    // Reading state.value inside this composable makes it recompose whenever the UI state changes.
    val current = state.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null error renders as empty text, so the row and its dismiss button still show;
        // callers decide whether to include this row at all.
        Text(
            text = current.error.orEmpty(),
            modifier = Modifier.weight(1f),
            color = Color(0xFF991B1B),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
        )
        // Keyed on model so the click lambda keeps the same instance across recompositions and is
        // rebuilt only when a different view model is passed in.
        val onDismiss = remember(model) { { model.dismissError() } }
        Text(
            text = "بستن",
            modifier = Modifier.clickable(onClick = onDismiss).padding(horizontal = 8.dp),
            color = Color(0xFFB91C1C),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
    }
}

// Shows the recovery notice with a button that acknowledges it.
@Composable
private fun RecoveryNoticeRow(model: FocusTimerViewModel, state: State<FocusTimerUiState>) {
    val current = state.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null notice renders as empty text rather than hiding the row.
        Text(
            text = current.recoveryNotice.orEmpty(),
            modifier = Modifier.weight(1f),
            color = Color(0xFF92400E),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
        )
        // Same keying as the error row: one stable lambda per view model.
        val onDismiss = remember(model) { { model.dismissRecoveryNotice() } }
        Text(
            text = "متوجه شدم",
            modifier = Modifier.clickable(onClick = onDismiss).padding(horizontal = 8.dp),
            color = Color(0xFFB45309),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
    }
}
