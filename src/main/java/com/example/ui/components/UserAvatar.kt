/*
 * Draws a circular user avatar: the URL is resolved through ApiClient and loaded with Coil, and a
 * tinted circle showing the name's first letter is shown while loading, on error, or when no URL
 * resolves. The fallback color comes from hashing the trimmed name into a fixed palette, so a
 * given name gets the same color each time. The URL and the name-derived values are remembered
 * against their own inputs, so recomposition does not recompute them.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.network.ApiClient
import com.example.ui.theme.iranSansFontFamily
import kotlin.math.abs

/**
 * Colors are picked by index from a name hash, so reordering or resizing this list changes the
 * color of every existing name.
 */
private val AVATAR_PALETTE: List<Color> = listOf(
    Color(0xFF4F46E5), // indigo
    Color(0xFF7C3AED), // violet
    Color(0xFF2563EB), // blue
    Color(0xFF0D9488), // teal
    Color(0xFF059669), // emerald
    Color(0xFFD97706), // amber
    Color(0xFFDC2626), // red
    Color(0xFFDB2777), // pink
    Color(0xFF0284C7), // sky
    Color(0xFF9333EA), // purple
)

fun getAvatarColorForName(name: String): Color {
    if (name.isBlank()) return AVATAR_PALETTE[0]

    // Trimming means " Sara" and "Sara" get the same color; for example, a hash of -23 gives -23 %
    // 10 = -3, and abs turns that into index 3.
    val hash = name.trim().hashCode()
    // Take the remainder first so Int.MIN_VALUE cannot yield a negative index
    val index = abs(hash % AVATAR_PALETTE.size)

    return AVATAR_PALETTE[index]
}

@Composable
fun UserAvatar(
    name: String,
    url: String?,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    textSize: TextUnit = 16.sp,
    borderColor: Color = Color.Transparent,
    borderWidth: Dp = 0.dp,
    contentDescription: String? = name
) {
    val resolvedUrl = remember(url) { ApiClient.resolveUrl(url) }

    // A whitespace-only or empty name shows an em dash, and " ali" becomes "A".
    val initial = remember(name) {
        name.trim().firstOrNull()?.toString()?.uppercase() ?: "—"
    }

    val avatarColor = remember(name) { getAvatarColorForName(name) }

    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .then(if (borderWidth > 0.dp) Modifier.border(borderWidth, borderColor, CircleShape) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        // A null or blank resolved URL skips image loading and shows the initial at once.
        if (!resolvedUrl.isNullOrBlank()) {
            SubcomposeAsyncImage(
                model = resolvedUrl,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                loading = {
                    InitialAvatarBox(initial, avatarColor, textSize)
                },
                error = {
                    InitialAvatarBox(initial, avatarColor, textSize)
                },
                contentScale = ContentScale.Crop
            )
        } else {
            InitialAvatarBox(initial, avatarColor, textSize)
        }
    }
}

@Composable
private fun InitialAvatarBox(
    text: String,
    color: Color,
    textSize: TextUnit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = color,
            fontSize = textSize,
            fontFamily = iranSansFontFamily,
            fontWeight = FontWeight.Bold
        )
    }
}
