/*
 * Turns a diagram path stored by the API or database into a loadable URL and draws it with Coil,
 * showing a spinner while it loads and a warning with a short message if it fails. resolveMediaUrl
 * checks the path against a fixed order of patterns: local file URLs, bucket segments, Drive
 * links, storage-relative paths, absolute http(s) URLs, then bundled or relative names. The first
 * match wins. QuestionDiagramImage trims the path, resolves it and builds one remembered image
 * request, and SvgWebView just forwards to it.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.SubcomposeAsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest

import com.example.network.ApiClient
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Normalizes diagram paths from API/database into an absolute or bundled-asset URL.
 */
fun resolveMediaUrl(path: String, apiBaseUrl: String = ApiClient.baseUrl): String {
    val trimmed = path.trim()
    // A blank path yields an empty string rather than a URL built on the base.
    if (trimmed.isBlank()) return ""
    val base = apiBaseUrl.trimEnd(*charArrayOf())
    val ext = trimmed.endsWith(".svg", true) || trimmed.endsWith(".png", true) ||
        trimmed.endsWith(".jpg", true) || trimmed.endsWith(".jpeg", true) ||
        trimmed.endsWith("", true)

    // Local file URLs are returned unchanged, before any rewriting.
    if (trimmed.startsWith("file://", true)) return trimmed

    if ("/shetab-media-dev/" in trimmed)
        return "$base/storage/public/" + trimmed.substringAfter("/shetab-media-dev/")
                .trimStart(*charArrayOf())
    if ("/shetab-media-prod/" in trimmed)
        return "$base/storage/public/" + trimmed.substringAfter("/shetab-media-prod/")
                .trimStart(*charArrayOf())
    if ("drive.google.com/file/d/" in trimmed) {
        val id = Regex("").find(trimmed)?.groupValues?.get(1)
        return if (!id.isNullOrBlank())
            "https://drive.google.com/uc?export=download&id=$id"
        else trimmed
    }

    // The four storage and question-bank forms add a slash only where it is missing, so
    // "question-bank/a.svg" and "/question-bank/a.svg" both become
    // "$base/storage/public/question-bank/a.svg".
    if (trimmed.startsWith("/storage/public/")) return base + trimmed
    if (trimmed.startsWith("storage/public/")) return "$base/$trimmed"
    if (trimmed.startsWith("question-bank/")) return "$base/storage/public/$trimmed"
    if (trimmed.startsWith("/question-bank/")) return "$base/storage/public$trimmed"

    if (trimmed.startsWith("http://", true) || trimmed.startsWith("https://", true)) {
        val rewrite = trimmed.contains("localhost:") || trimmed.contains("")
        val apiIsLocal = base.contains("localhost") || base.contains("")
        return if (rewrite && !apiIsLocal)
            Regex("""https?://(localhost|127\.0\.0\.1):\d+""").replace(trimmed, base)
        else trimmed
    }

    // Any other rooted path is placed under storage/public, with its own leading slash serving as
    // the separator.
    if (trimmed.startsWith("/")) return "$base/storage/public$trimmed"
    // This one name is served from the app's bundled assets instead of the server.
    if (trimmed.equals("vision.svg", true)) return "file:///android_asset/$trimmed"
    if (ext) // Try relative to main API storage
        return "$base/storage/public/" + trimmed
    // Any remaining relative name is treated as a file under storage/public.
    return "$base/storage/public/$trimmed"
}

/**
 * Renders question diagrams. SVGs are decoded natively via Coil (no WebView).
 */
@Composable
fun QuestionDiagramImage(
    assetPath: String,
    modifier: Modifier = Modifier,
    contentDescription: String = "شکل سوال"
) {
    // A blank path composes nothing: no box, no spinner and no error view.
    if (assetPath.isBlank()) return
    val context = LocalContext.current
    val colors = LocalShetabColors.current
    val normalized = remember(assetPath) { assetPath.trim() }
    // Keying each remember on the step before it means resolution and request building run again
    // only when the path changes.
    val resolvedUrl = remember(normalized) { resolveMediaUrl(normalized) }

    val imageRequest = remember(resolvedUrl) {
        ImageRequest.Builder(context)
            .data(resolvedUrl)
            .decoderFactory(SvgDecoder.Factory())
            .crossfade(true)
            .build()
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The loading and error slots fill the same box as the image, so the layout keeps its size
        // in every state.
        SubcomposeAsyncImage(
            model = imageRequest,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            loading = {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = colors.accentMain,
                        strokeWidth = 2.dp
                    )
                }
            },
            error = {
                Column(
                    modifier = Modifier.padding(8.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.Warning,
                        contentDescription = "Error loading diagram",
                        modifier = Modifier.size(24.dp),
                        tint = Color(0xFFEF5350)
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "خطا در بارگذاری شکل سوال",
                        fontSize = 10.sp,
                        color = colors.secondaryText,
                        fontFamily = iranSansFontFamily
                    )
                }
            },
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * Keeps the older name working by passing the path and modifier through unchanged, with the
 * default content description.
 */
@Composable
fun SvgWebView(
    assetPath: String,
    modifier: Modifier = Modifier
) {
    QuestionDiagramImage(assetPath = assetPath, modifier = modifier)
}
