package com.example.ui.features.personaldev.podcast

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Extends RowScope, so it can only be called inside a Row; the icon and label sit side by side.
 */
@Composable
private fun RowScope.PodcastPlayerRetryContent() {
    // No content description, because the text beside it already names the action and screen
    // readers would otherwise announce it twice.
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.size(6.dp))
    Text(
        text = stringResource(id = R.string.podcast_player_retry),
        fontFamily = iranSansFontFamily,
        fontSize = 12.sp,
    )
}
