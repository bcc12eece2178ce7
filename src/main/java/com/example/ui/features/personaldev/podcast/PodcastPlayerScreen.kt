package com.example.ui.features.personaldev.podcast

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.R

/**
 * The LazyItemScope receiver limits this to items of a lazy list, where it puts 16dp of vertical
 * space.
 */
@Composable
private fun LazyItemScope.PodcastPlayerSpacer() {
    Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun PodcastPlayerBackIcon() {
    // The auto-mirrored arrow flips in right-to-left layouts, and it carries a description because
    // the icon alone has no visible label.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(id = R.string.podcast_player_back),
        modifier = Modifier.size(24.dp),
        tint = PodcastTokens.PrimaryText,
    )
}
