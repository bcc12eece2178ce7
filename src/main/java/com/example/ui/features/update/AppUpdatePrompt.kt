package com.example.ui.features.update

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.example.notifications.updateCheck

/**
 * Checks for an update when the app starts and shows what the check found over the app: the
 * mandatory screen, or the flexible sheet until it is dismissed.
 */
@Composable
fun AppUpdatePrompt(viewModel: AppUpdateViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(viewModel) { updateCheck(viewModel) }
    when (val current = state) {
        is UpdateUiState.Mandatory -> MandatoryUpdateScreen(current.updateInfo) { channel ->
            viewModel.openStore(context, current.updateInfo, channel)
        }
        is UpdateUiState.Flexible -> FlexibleUpdateBottomSheet(
            updateInfo = current.updateInfo,
            onDismiss = { viewModel.dismissFlexibleUpdate() },
            onUpdate = { channel -> viewModel.openStore(context, current.updateInfo, channel) }
        )
        else -> Unit
    }
}
