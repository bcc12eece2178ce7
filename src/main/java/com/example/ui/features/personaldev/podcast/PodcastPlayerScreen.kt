/*
 * Renders the podcast detail screen from the view model's uiState, laid out right to left in a
 * scrolling column capped at 480 dp wide. While content is loading or ready, the column holds the
 * hero, playback, engagement and summary cards, all fed the same isLoading flag and shimmer brush.
 * On an error it holds only the error card, whose retry reloads the podcast. User actions go
 * straight to view model methods, and one-off messages from the state are shown in a snackbar and
 * then consumed.
 */
package com.example.ui.features.personaldev.podcast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R

/**
 * Podcast Player Screen.
 * Contains top bar and arranges responsive layout elements.
 */
@Composable
fun PodcastPlayerScreen(
    contentId: String,
    navController: NavController,
    modifier: Modifier = Modifier,
    viewModel: PodcastPlayerViewModel = viewModel(factory = PodcastPlayerViewModel.provideFactory(contentId)),
    onBack: () -> Unit = { navController.popBackStack() }
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and
    // otherwise recomposes on each new state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so that the same host, and any snackbar it is showing, survives recompositions.
    val snackbarHostState = remember { SnackbarHostState() }

    // The effect is keyed on the message itself, so it relaunches whenever the message changes. A
    // new message cancels the coroutine still showing the previous snackbar, which dismisses that
    // snackbar.
    LaunchedEffect(uiState.transientMessage) {
        uiState.transientMessage?.let { message ->
            snackbarHostState.showSnackbar(message)
            // This runs only after showSnackbar returns, once the snackbar is dismissed or times
            // out, so the message stays in state while it is visible. If the effect is cancelled
            // first, this call is skipped.
            viewModel.consumeTransientMessage()
        }
    }

    // Forces right-to-left layout for the whole screen regardless of the device locale, which
    // flips Start/End arrangements and auto-mirrored icons.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            modifier = modifier
                .fillMaxSize()
                .testTag("podcast_player_screen"),
            topBar = {
                PodcastPlayerTopBar(
                    onBack = onBack
                )
            },
            snackbarHost = {
                SnackbarHost(snackbarHostState)
            },
            containerColor = PodcastTokens.Background
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopCenter
            ) {
                // Caps the content width at 480 dp, and the outer box centres it horizontally on
                // wider screens.
                Box(
                    modifier = Modifier
                        .widthIn(max = 480.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // isLoading is derived once here and handed to every card, so they all switch
                    // between placeholders and real content together.
                    val isLoading = uiState.contentState is PodcastContentState.Loading
                    // One brush is created here rather than per card, so all placeholders animate
                    // from a single transition and stay in step.
                    val shimmerBrush = rememberPodcastShimmerBrush(isLoading)

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // Error State
                        when (val state = uiState.contentState) {
                            is PodcastContentState.Error -> {
                                // An error replaces the whole list with a single item, whose retry
                                // calls loadPodcast.
                                item(key = "error") {
                                    PodcastInlineErrorCard(
                                        message = state.message,
                                        onRetry = viewModel::loadPodcast
                                    )
                                }
                            }
                            is PodcastContentState.Loading,
                            is PodcastContentState.Ready -> {
                                // Hero Section
                                item(key = "hero") {
                                    // Loading and Ready share one item list with fixed keys, so
                                    // the same items keep their identity when loading finishes and
                                    // only their content changes. uiState.content may be null
                                    // during loading, and the hero treats that like loading.
                                    PodcastHeroSection(
                                        content = uiState.content,
                                        isLoading = isLoading,
                                        shimmerBrush = shimmerBrush
                                    )
                                }

                                // Audio Player Control
                                item(key = "player") {
                                    // A retry after a buffering error goes through
                                    // togglePlayPause, the same call the play button makes.
                                    PodcastAudioControlCard(
                                        playbackState = uiState.playback,
                                        isLoading = isLoading,
                                        shimmerBrush = shimmerBrush,
                                        onPlayPauseClick = { viewModel.togglePlayPause() },
                                        onRewind10Click = viewModel::rewind10Seconds,
                                        onForward10Click = viewModel::forward10Seconds,
                                        onSpeedClick = viewModel::cyclePlaybackSpeed,
                                        onSeek = viewModel::seekTo,
                                        onRetryBuffering = { viewModel.togglePlayPause() }
                                    )
                                }

                                // Stats & Engagement Card
                                item(key = "engagement") {
                                    // The like state, counts and in-flight flag are read from
                                    // uiState itself, not from content.
                                    PodcastStatsEngagementCard(
                                        isLiked = uiState.isLiked,
                                        likeCount = uiState.likeCount,
                                        viewsCount = uiState.viewsCount,
                                        isLoading = isLoading,
                                        isLikeInFlight = uiState.isLikeInFlight,
                                        shimmerBrush = shimmerBrush,
                                        onLikeToggle = viewModel::toggleLike
                                    )
                                }

                                // Summary & Takeaway Section
                                item(key = "summary") {
                                    // The summary fields are read through content with safe calls,
                                    // so they are null until content exists.
                                    PodcastSummarySection(
                                        description = uiState.content?.description,
                                        keyTakeaway = uiState.content?.keyTakeaway,
                                        articleContent = uiState.content?.articleContent,
                                        isLoading = isLoading,
                                        shimmerBrush = shimmerBrush
                                    )
                                }

                                // Bottom Spacer
                                item(key = "bottom_spacer") {
                                    // Adds space after the last card at the bottom of the list.
                                    Spacer(modifier = Modifier.height(48.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The top bar is a surface in the background colour holding only the back button, placed below the
 * status bar by statusBarsPadding.
 */
@Composable
private fun PodcastPlayerTopBar(
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = PodcastTokens.Background
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Under the forced RTL direction, Arrangement.Start puts the button at the right edge.
            // sizeIn keeps at least a 48 dp touch target, and the test tag lets UI tests find the
            // button.
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .sizeIn(minWidth = 48.dp, minHeight = 48.dp)
                    .testTag("podcast_back_button")
            ) {
                // ArrowForward from the rounded set is not auto-mirrored, so it points right,
                // toward the start edge in RTL. Its description is a fixed string rather than a
                // resource.
                Icon(
                    imageVector = Icons.Rounded.ArrowForward,
                    contentDescription = "العودة",
                    tint = PodcastTokens.PrimaryText,
                    modifier = Modifier.size(26.dp)
                )
            }
        }
    }
}

/**
 * A 16 dp vertical gap; the LazyItemScope receiver limits it to lazy list item content.
 */
@Composable
private fun LazyItemScope.PodcastPlayerSpacer() {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * An auto-mirrored back arrow, which flips direction under RTL, with its description taken from a
 * string resource.
 */
@Composable
private fun PodcastPlayerBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(id = R.string.podcast_player_back),
        modifier = Modifier.size(24.dp),
        tint = PodcastTokens.PrimaryText,
    )
}
