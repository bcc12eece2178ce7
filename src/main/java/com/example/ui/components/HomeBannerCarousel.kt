/*
 * Shows a list of HomeBanner entries as a rounded strip of fixed aspect ratio. An empty list gives
 * a shimmer or caller-supplied content, a single banner is shown on its own, and two or more go
 * into a pager that advances every five seconds and has a page indicator. Every banner passes
 * through HomeBannerItem, which hands video banners to LoopingVideoBanner and loads image banners
 * with Coil, showing the shimmer while loading and on error. The shimmer, the items and the
 * carousel share the aspectRatio and cornerRadius parameters, so placeholders match the loaded
 * banners.
 */
package com.example.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.example.domain.model.HomeBanner
import com.example.domain.model.HomeBannerMediaType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * Auto-scrolling banner carousel; shows a shimmer or the empty content when there are no banners.
 */
@Composable
fun HomeBannerCarousel(
    banners: List<HomeBanner>,
    onBannerClick: (HomeBanner) -> Unit,
    modifier: Modifier = Modifier,
    showShimmer: Boolean = false,
    aspectRatio: Float = 3.5f,
    cornerRadius: Int = 10,
    emptyContent: (@Composable () -> Unit)? = null,
) {
    // Branch order matters: the shimmer test must come before the plain empty test, or the shimmer
    // would never show. When the list is empty, showShimmer is false and emptyContent is null,
    // nothing is drawn.
    when {
        banners.isEmpty() && showShimmer -> {
            HomeBannerShimmerPlaceholder(
                modifier = modifier,
                aspectRatio = aspectRatio,
                cornerRadius = cornerRadius,
            )
        }
        banners.isEmpty() -> {
            emptyContent?.invoke()
        }
        // One banner skips the pager, so there is no auto-scroll and no indicator.
        banners.size == 1 -> {
            val b = banners.first()
            HomeBannerItem(
                banner = b,
                onClick = { onBannerClick(b) },
                modifier = modifier,
                aspectRatio = aspectRatio,
                cornerRadius = cornerRadius,
            )
        }
        else -> {
            // The page count lambda reads banners.size each time it is called, so the pager
            // follows a list that grows or shrinks.
            val pagerState = rememberPagerState(initialPage = 0) { banners.size }
            // Keyed on the pager state and the banner count, so a change in count restarts the
            // loop with the new modulus.
            LaunchedEffect(pagerState, banners.size) {
                // settledPage emits each time the pager comes to rest, and collectLatest cancels a
                // pending delay, so a manual swipe restarts the five-second countdown from the new
                // page. With 3 banners settled on page 2, next is (2 + 1) % 3 = 0, so the pager
                // animates back to the first banner.
                snapshotFlow { pagerState.settledPage }.collectLatest { page ->
                    delay(5000)
                    val next = (page + 1) % banners.size
                    try {
                        pagerState.animateScrollToPage(
                            page = next,
                            animationSpec = tween(650, easing = FastOutSlowInEasing),
                        )
                    } catch (_: Exception) {
                        // A failed auto-scroll is ignored
                    }
                }
            }
            // The caller's modifier and the corner clip apply to this Box, so the pager and the
            // indicator overlay are clipped together.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(cornerRadius.dp)),
            ) {
                // One page is composed beyond each side of the viewport, so the neighbouring
                // banner starts loading before it scrolls into view.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                    beyondViewportPageCount = 1,
                ) { page ->
                    val b = banners[page]
                    // Items get no modifier here; their size comes from fillMaxWidth and
                    // aspectRatio inside HomeBannerItem.
                    HomeBannerItem(
                        banner = b,
                        onClick = { onBannerClick(b) },
                        aspectRatio = aspectRatio,
                        cornerRadius = cornerRadius,
                    )
                }
                // The indicator sits at the bottom centre over the banners, on a translucent dark
                // pill so the dots contrast with any image.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 6.dp)
                        .background(
                            Color.Black.copy(alpha = 0.35f),
                            RoundedCornerShape(12.dp),
                        )
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // There is one dot per banner. It is keyed to currentPage, not
                        // settledPage, so the highlight moves during a swipe, before the pager
                        // settles and restarts the timer. The active dot animates to 14 dp wide
                        // and full white, and the others are 5 dp at half alpha.
                        repeat(banners.size) { idx ->
                            val w by animateDpAsState(
                                targetValue = if (pagerState.currentPage == idx) 14.dp else 5.dp,
                                label = "indicator_width",
                            )
                            Box(
                                modifier = Modifier
                                    .width(w)
                                    .height(4.dp)
                                    .clip(RoundedCornerShape(2.dp))
                                    .background(
                                        if (pagerState.currentPage == idx)
                                            Color.White
                                        else
                                            Color.White.copy(alpha = 0.5f),
                                    ),
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun HomeBannerItem(
    banner: HomeBanner,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    aspectRatio: Float = 3.5f,
    cornerRadius: Int = 10,
) {
    // The context is read during composition because the remember block below cannot call a
    // composable accessor.
    val context = LocalContext.current
    // Video banners are handed off whole, while image banners are built here.
    when (banner.mediaType) {
        HomeBannerMediaType.VIDEO -> {
            LoopingVideoBanner(
                mediaUrl = banner.mediaUrl,
                onClick = onClick,
                modifier = modifier,
                aspectRatio = aspectRatio,
                cornerRadius = cornerRadius,
            )
        }
        HomeBannerMediaType.IMAGE -> {
            // The request is rebuilt only when the URL changes. The URL also serves as the disk
            // and memory cache key, so the same banner hit again through paging or recomposition
            // is served from cache.
            val request = remember(banner.mediaUrl) {
                ImageRequest.Builder(context)
                    .data(banner.mediaUrl)
                    .diskCacheKey(banner.mediaUrl)
                    .memoryCacheKey(banner.mediaUrl)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .crossfade(true)
                    .build()
            }
            // The interaction source is remembered so the ripple state survives recomposition.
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
                // The subcompose variant lets the loading and error slots be composables. Both
                // show the shimmer, so a failed load keeps the animated placeholder instead of a
                // blank area. Crop fills the aspect box.
                SubcomposeAsyncImage(
                    model = request,
                    contentDescription = banner.title,
                    modifier = Modifier.fillMaxSize(),
                    loading = {
                        HomeBannerShimmerPlaceholder(aspectRatio = aspectRatio, cornerRadius = cornerRadius)
                    },
                    error = {
                        HomeBannerShimmerPlaceholder(aspectRatio = aspectRatio, cornerRadius = cornerRadius)
                    },
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

@Composable
fun HomeBannerShimmerPlaceholder(
    modifier: Modifier = Modifier,
    aspectRatio: Float = 3.5f,
    cornerRadius: Int = 10,
) {
    // The offset runs linearly from -400 to 1200 pixels every 1200 ms and then jumps back. At 600
    // ms it is -400 + 1600 × 0.5 = 400.
    val transition = rememberInfiniteTransition(label = "banner_shimmer")
    val translateAnim by transition.animateFloat(
        initialValue = -400f,
        targetValue = 1200f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmer_translate",
    )
    // The gradient runs from (offset, 0) to (offset + 400, 180), a diagonal band that slides
    // across the box as the offset advances.
    val brush = Brush.linearGradient(
        colors = listOf(
            Color(0xFFEDE9FE),
            Color(0xFFF5F3FF),
            Color(0xFFDDD6FE),
            Color(0xFFF5F3FF),
            Color(0xFFEDE9FE),
        ),
        start = Offset(translateAnim, 0f),
        end = Offset(translateAnim + 400f, 180f),
    )
    // The caller's modifier comes first, then full width and the aspect ratio set the height, so
    // the placeholder takes the size of the banner it stands in for.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio)
            .clip(RoundedCornerShape(cornerRadius.dp))
            .background(brush),
    )
}
