/*
 * Renders the reply at an index as a rounded card, then hands the reply, palette, post and shared
 * list state to PeerTroubleReplyCardContent for the inner layout. A best answer gets a pale green
 * background and a green border. Any other reply uses the palette's card background and a border
 * of primary text at 5% alpha, which is barely visible.
 */
package com.example.ui.features.trouble

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ShetabColorPalette

internal class PeerTroubleReplyItem(
    private val items: List<PostReply>,
    private val colors: ShetabColorPalette,
    private val currentPost: TroublePost,
    private val troublePosts: MutableState<List<TroublePost>>,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val reply = items[index]
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(if (reply.isBestAnswer) Color(0xFFE8F5E9) else colors.cardBg),
            border = BorderStroke(1.dp, if (reply.isBestAnswer) Color(0xFF81C784) else colors.primaryText.copy(alpha = 0.05f)),
        ) {
            PeerTroubleReplyCardContent(reply, colors, currentPost, troublePosts)
        }
    }
}
