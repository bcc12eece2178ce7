/*
 * Builds the podcast detail cards: a cover-and-title header, a playback card, a like-and-views
 * card, a summary card and an error card with retry. Each card that takes isLoading swaps its real
 * content for ShimmerLine placeholders painted with the brush from rememberPodcastShimmerBrush, so
 * a screen can pass one brush to all of them. The cards hold no state of their own. Every value
 * comes in as a parameter and every tap goes out through a callback. The retry label is shared by
 * the playback error row and the error card.
 */
package com.example.ui.features.personaldev.podcast

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

import com.example.R
import com.example.ui.components.MarkdownText
import com.example.ui.theme.iranSansFontFamily

/**
 * Icon and retry label for the inside of a button. The RowScope receiver means it can only be
 * called from Row-scoped content, such as Button and TextButton slots. The icon has no description
 * because the text beside it already names the action.
 */
@Composable
private fun RowScope.PodcastPlayerRetryContent() {
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.size(6.dp))
    // Label text comes from a string resource, so its wording changes with the app's resources
    // rather than here.
    Text(
        text = stringResource(id = R.string.podcast_player_retry),
        fontFamily = iranSansFontFamily,
        fontSize = 12.sp,
    )
}

/**
 * One moving brush for all placeholders while [isLoading]; a plain transparent one otherwise.
 */
@Composable
fun rememberPodcastShimmerBrush(isLoading: Boolean): Brush {
    // The early return skips the infinite transition entirely, so no animation runs once loading
    // ends. Callers always get a brush and never need a null check.
    if (!isLoading) return SolidColor(Color.Transparent)
    val base = PodcastTokens.LightLavender
    val highlight = PodcastTokens.VeryLightLavender
    // shift runs linearly from 0 to 1000 every 1200 ms and then jumps back to 0 (Restart), so the
    // band always sweeps in one direction.
    val shift by rememberInfiniteTransition(label = "podcastShimmer").animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
        label = "podcastShimmerShift"
    )
    // The gradient spans the 300 px just left of shift, with the highlight in the middle; beyond
    // its ends the clamped edge colour is base. For example, at 600 ms shift is 500, so the band
    // covers x 200 to 500 with the lightest point at 350.
    return Brush.linearGradient(listOf(base, highlight, base), start = Offset(shift - 300f, 0f), end = Offset(shift, 0f))
}

@Composable
private fun ShimmerLine(brush: Brush, widthFraction: Float, height: Int = 14) {
    // Placeholder bar that takes widthFraction of the parent's width and height in dp (14 unless
    // given). It is rounded with the category shape and filled with the shared brush.
    Box(Modifier.fillMaxWidth(widthFraction).height(height.dp).clip(PodcastTokens.CategoryShape).background(brush))
}

/** Cover, category, title and speaker. */
@Composable
fun PodcastHeroSection(content: PodcastDetailUiModel?, isLoading: Boolean, shimmerBrush: Brush) {
    // Centres the cover and the text rows, with 10 dp between each.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Box(
            Modifier.size(180.dp).clip(PodcastTokens.CoverShape)
                .background(if (isLoading) shimmerBrush else SolidColor(PodcastTokens.PrimaryAccent)),
            contentAlignment = Alignment.Center
        ) {
            // While loading, the cover is only the shimmer. Otherwise the headphones icon is drawn
            // first and the thumbnail, when present, is stacked on top at the same 180 dp, so the
            // icon shows wherever no image has been drawn.
            if (!isLoading) {
                Icon(Icons.Filled.Headphones, contentDescription = null, tint = Color.White, modifier = Modifier.size(64.dp))
                content?.thumbnailUrl?.let { AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(180.dp)) }
            }
        }
        // Null content is treated like loading for the text rows, so the title area shows
        // placeholders even when isLoading is false.
        if (isLoading || content == null) {
            ShimmerLine(shimmerBrush, 0.3f)
            ShimmerLine(shimmerBrush, 0.7f, 20)
        } else {
            // A missing category falls back to a default label, while a missing speaker simply
            // drops that line.
            Text(
                content.categoryTitle ?: stringResource(R.string.podcast_player_category_default),
                color = PodcastTokens.PrimaryAccent,
                fontSize = 12.sp,
                fontFamily = iranSansFontFamily,
                modifier = Modifier.clip(PodcastTokens.CategoryShape).background(PodcastTokens.LightLavender).padding(horizontal = 10.dp, vertical = 3.dp)
            )
            Text(content.title, color = PodcastTokens.PrimaryText, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            content.authorOrSpeaker?.let { Text(it, color = PodcastTokens.SecondaryText, fontSize = 13.sp, fontFamily = iranSansFontFamily) }
        }
    }
}

/** The position slider with times, rewind/forward by ten seconds, play/pause and the speed. */
@Composable
fun PodcastAudioControlCard(
    playbackState: PodcastPlaybackUiState,
    isLoading: Boolean,
    shimmerBrush: Brush,
    onPlayPauseClick: () -> Unit,
    onRewind10Click: () -> Unit,
    onForward10Click: () -> Unit,
    onSpeedClick: () -> Unit,
    onSeek: (Float) -> Unit,
    onRetryBuffering: () -> Unit
) {
    Column(
        Modifier.fillMaxWidth().clip(PodcastTokens.CardShape).background(PodcastTokens.Surface)
            .border(1.dp, PodcastTokens.FaintBorder, PodcastTokens.CardShape).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // While loading, only two placeholders are shown. return@Column leaves the column lambda,
        // so the slider, buttons and error row are not composed at all.
        if (isLoading) {
            ShimmerLine(shimmerBrush, 1f, 8)
            ShimmerLine(shimmerBrush, 0.5f, 40)
            return@Column
        }
        // The slider uses its default 0 to 1 range, so playbackProgress is read as a fraction.
        // onSeek receives a fraction on every drag change, not only on release, and the slider is
        // disabled until isPlaybackReady.
        Slider(
            value = playbackState.playbackProgress,
            onValueChange = onSeek,
            enabled = playbackState.isPlaybackReady,
            colors = SliderDefaults.colors(thumbColor = PodcastTokens.PrimaryAccent, activeTrackColor = PodcastTokens.PrimaryAccent, inactiveTrackColor = PodcastTokens.DisabledColor)
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Position and duration arrive preformatted from the playback state, so this card does
            // no time arithmetic.
            Text(playbackState.currentPositionFormatted, color = PodcastTokens.SubtleText, fontSize = 12.sp)
            Text(playbackState.durationFormatted, color = PodcastTokens.SubtleText, fontSize = 12.sp)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
            // The speed button stays enabled in every playback state, and its label comes straight
            // from speedLabel.
            TextButton(onClick = onSpeedClick) {
                Text(playbackState.speedLabel, color = PodcastTokens.StrongAccent, fontWeight = FontWeight.Bold)
            }
            // Like the slider, the ten-second jumps are disabled until isPlaybackReady.
            IconButton(onClick = onRewind10Click, enabled = playbackState.isPlaybackReady) {
                Icon(Icons.Filled.Replay10, stringResource(R.string.podcast_player_rewind_10), tint = PodcastTokens.PrimaryText)
            }
            Box(Modifier.size(64.dp).clip(CircleShape).background(PodcastTokens.PrimaryAccent), contentAlignment = Alignment.Center) {
                // While preparing, a spinner replaces the play/pause button, so it cannot be
                // tapped until preparation ends.
                if (playbackState.isPreparing) {
                    CircularProgressIndicator(color = Color.White, strokeWidth = 3.dp, modifier = Modifier.size(28.dp))
                } else {
                    // Both the icon and its spoken label follow isPlaying, so the button announces
                    // the action a tap will take.
                    IconButton(onClick = onPlayPauseClick) {
                        Icon(
                            if (playbackState.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            stringResource(if (playbackState.isPlaying) R.string.podcast_player_pause else R.string.podcast_player_play),
                            tint = Color.White,
                            modifier = Modifier.size(36.dp)
                        )
                    }
                }
            }
            IconButton(onClick = onForward10Click, enabled = playbackState.isPlaybackReady) {
                Icon(Icons.Filled.Forward10, stringResource(R.string.podcast_player_forward_10), tint = PodcastTokens.PrimaryText)
            }
            // A fixed end gap balances the speed button at the start, so under SpaceEvenly the
            // central play control sits near the middle.
            Spacer(Modifier.width(48.dp))
        }
        // The error row appears only when errorMessage is non-null. The message takes the
        // remaining width, and retry calls onRetryBuffering.
        playbackState.errorMessage?.let { message ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(message, color = PodcastTokens.ErrorColor, fontSize = 12.sp, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
                TextButton(onClick = onRetryBuffering) { PodcastPlayerRetryContent() }
            }
        }
    }
}

/** Likes and views, with the like toggle. */
@Composable
fun PodcastStatsEngagementCard(
    isLiked: Boolean,
    likeCount: Int,
    viewsCount: Int,
    isLoading: Boolean,
    isLikeInFlight: Boolean,
    shimmerBrush: Brush,
    onLikeToggle: () -> Unit
) {
    Row(
        Modifier.fillMaxWidth().clip(PodcastTokens.CardShape).background(PodcastTokens.Surface)
            .border(1.dp, PodcastTokens.FaintBorder, PodcastTokens.CardShape).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Loading shows one placeholder bar and leaves the row lambda, skipping the button and the
        // counts.
        if (isLoading) {
            ShimmerLine(shimmerBrush, 0.6f)
            return@Row
        }
        // The like button is disabled while isLikeInFlight, so a second toggle cannot be sent
        // until the first one finishes. Its colours, icon and label all switch on isLiked.
        Button(
            onClick = onLikeToggle,
            enabled = !isLikeInFlight,
            shape = PodcastTokens.LikeButtonShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isLiked) PodcastTokens.ErrorColor else PodcastTokens.LightLavender,
                contentColor = if (isLiked) Color.White else PodcastTokens.PrimaryAccent
            )
        ) {
            Icon(if (isLiked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                stringResource(if (isLiked) R.string.podcast_player_liked_action else R.string.podcast_player_like_action),
                fontFamily = iranSansFontFamily,
                fontSize = 13.sp
            )
        }
        // This weighted spacer takes all free width, pushing the counts to the row's end edge.
        Spacer(Modifier.weight(1f))
        Column(horizontalAlignment = Alignment.End) {
            // Both counts pass through PodcastPlayerUiState.formatPersianCount before they are
            // placed into their format strings.
            Text(stringResource(R.string.podcast_player_likes_count, PodcastPlayerUiState.formatPersianCount(likeCount)), color = PodcastTokens.SecondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Visibility, contentDescription = null, tint = PodcastTokens.SubtleText, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(4.dp))
                Text(stringResource(R.string.podcast_player_views_count, PodcastPlayerUiState.formatPersianCount(viewsCount)), color = PodcastTokens.SecondaryText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
            }
        }
    }
}

/** Summary, key takeaway and the full text. */
@Composable
fun PodcastSummarySection(
    description: String?,
    keyTakeaway: String?,
    articleContent: String?,
    isLoading: Boolean,
    shimmerBrush: Brush
) {
    Column(
        Modifier.fillMaxWidth().clip(PodcastTokens.CardShape).background(PodcastTokens.Surface)
            .border(1.dp, PodcastTokens.FaintBorder, PodcastTokens.CardShape).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The heading is composed before the loading check, so it is also visible in the
        // placeholder state.
        Text(stringResource(R.string.podcast_player_summary_title), color = PodcastTokens.PrimaryText, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        if (isLoading) {
            ShimmerLine(shimmerBrush, 1f)
            ShimmerLine(shimmerBrush, 0.8f)
            return@Column
        }
        // A null description shows the empty-summary text instead of leaving the card blank.
        Text(
            description ?: stringResource(R.string.podcast_player_empty_summary),
            color = PodcastTokens.SecondaryText,
            fontSize = 13.sp,
            lineHeight = 22.sp,
            fontFamily = iranSansFontFamily
        )
        // The key takeaway box appears only when keyTakeaway is non-null, as a tinted block with
        // its own heading.
        keyTakeaway?.let {
            Column(Modifier.fillMaxWidth().clip(PodcastTokens.CategoryShape).background(PodcastTokens.VeryLightLavender).padding(12.dp)) {
                Text(stringResource(R.string.podcast_player_key_takeaway_title), color = PodcastTokens.StrongAccent, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Text(it, color = PodcastTokens.PrimaryText, fontSize = 13.sp, fontFamily = iranSansFontFamily)
            }
        }
        // The article heading and body appear only when articleContent is non-null. The body goes
        // through MarkdownText, so its markdown is rendered rather than shown raw.
        articleContent?.let {
            Text(stringResource(R.string.podcast_player_article_title), color = PodcastTokens.PrimaryText, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            MarkdownText(markdown = it, color = PodcastTokens.SecondaryText, fontSize = 13.sp)
        }
    }
}

/** Shown instead of the player when the podcast could not be loaded. */
@Composable
fun PodcastInlineErrorCard(message: String, onRetry: () -> Unit) {
    // The border uses the error colour at 40 percent alpha, softer than the full-strength error
    // colour of the message text.
    Column(
        Modifier.fillMaxWidth().clip(PodcastTokens.CardShape).background(PodcastTokens.Surface)
            .border(1.dp, PodcastTokens.ErrorColor.copy(alpha = 0.4f), PodcastTokens.CardShape).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(message, color = PodcastTokens.ErrorColor, fontSize = 13.sp, fontFamily = iranSansFontFamily)
        Button(
            onClick = onRetry,
            shape = PodcastTokens.LikeButtonShape,
            colors = ButtonDefaults.buttonColors(containerColor = PodcastTokens.PrimaryAccent)
        ) { PodcastPlayerRetryContent() }
    }
}
