/*
 * Draws a 20 dp icon showing whether a reply is the best answer. A marked reply gets a filled
 * check in fixed dark green. Any other reply gets an outlined circle in the palette's secondary
 * text colour at 40% alpha, so it reads as inactive.
 */
package com.example.ui.features.trouble

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.ShetabColorPalette

internal class PeerTroubleBestAnswerIcon(
    private val reply: PostReply,
    private val colors: ShetabColorPalette,
) {
    @Composable
    operator fun invoke() {
        val bestAnswerIcon = if (reply.isBestAnswer) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked
        val bestAnswerTint = if (reply.isBestAnswer) Color(0xFF2E7D32) else colors.secondaryText.copy(alpha = 0.4f)
        Icon(bestAnswerIcon, "Mark as best answer", Modifier.size(20.dp), bestAnswerTint)
    }
}
