/*
 * Shows a banner video from a local file. The composable checks the cache synchronously on first
 * composition, and it downloads in a LaunchedEffect only when that check missed. It swaps to
 * LoopingVideo once videoFile is set. LoopingVideo wraps a platform VideoView and stops playback
 * when the view leaves composition or the file changes.
 */
package com.example.ui.components

import android.widget.VideoView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.data.local.cache.BannerVideoCacheManager
import java.io.File

/**
 * A video banner that plays muted and in a loop from the disk cache, downloading the file first on
 * a miss. The shimmer placeholder stands in until the file is there, and stays when it fails.
 */
@Composable
fun LoopingVideoBanner(
    mediaUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 3.5f,
    cornerRadius: Int = 10,
) {
    val context = LocalContext.current
    // Keyed on mediaUrl, so a new URL resets the state to that URL's cached file, or to null.
    var videoFile by remember(mediaUrl) {
        mutableStateOf(BannerVideoCacheManager.getCachedFileIfPresent(context, mediaUrl))
    }
    // Restarts for a new mediaUrl. A null result from the download keeps the placeholder.
    LaunchedEffect(mediaUrl) {
        if (videoFile == null) {
            videoFile = BannerVideoCacheManager.getOrDownloadVideoFile(context, mediaUrl)
        }
    }
    // Remembered so the ripple's interaction state survives recomposition.
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .clip(RoundedCornerShape(cornerRadius.dp))
            .clickable(
                interactionSource = interaction,
                indication = ripple(),
                onClick = onClick,
            ),
    ) {
        // Copied to a local val so the null check smart-casts, which delegated state doesn't
        // allow.
        val file = videoFile
        if (file == null) {
            HomeBannerShimmerPlaceholder(aspectRatio = aspectRatio, cornerRadius = cornerRadius)
        } else {
            LoopingVideo(file)
        }
    }
}

@Composable
private fun LoopingVideo(file: File) {
    val context = LocalContext.current
    // Keyed on file: a new file builds a new VideoView, and the DisposableEffect keyed on it stops
    // the old one.
    val videoView = remember(file) {
        VideoView(context).apply {
            // Looping and zero volume go on the MediaPlayer only once it is prepared. The listener
            // is set before setVideoPath, so it is already in place when preparation completes.
            setOnPreparedListener { player ->
                player.isLooping = true
                player.setVolume(0f, 0f)
                start()
            }
            setVideoPath(file.absolutePath)
        }
    }
    DisposableEffect(videoView) {
        // stopPlayback stops the video and releases its player when the view leaves composition.
        onDispose { videoView.stopPlayback() }
    }
    // factory returns the remembered view, so AndroidView never builds a second one.
    AndroidView(factory = { videoView }, modifier = Modifier.fillMaxSize())
}
