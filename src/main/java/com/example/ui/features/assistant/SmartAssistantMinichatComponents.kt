package com.example.ui.features.assistant

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.R
import com.example.ui.components.MarkdownText
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

private fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("chat", text))
    Toast.makeText(context, context.getString(R.string.chat_message_copied_toast), Toast.LENGTH_SHORT).show()
}

/** The user's message on the start side, with its attached image when there is one. */
@Composable
fun MinichatUserMessageBubble(normalizedText: String, timestamp: String, imageUri: String?) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        Column(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFF6366F1))
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            imageUri?.let {
                AsyncImage(
                    model = it,
                    contentDescription = "تصویر ضمیمه شده",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(160.dp).clip(RoundedCornerShape(10.dp))
                )
            }
            Text(normalizedText, color = Color.White, fontSize = 14.sp, fontFamily = iranSansFontFamily)
            Text(timestamp, color = Color.White.copy(alpha = 0.75f), fontSize = 10.sp)
        }
    }
}

/**
 * The assistant's reply: the thinking dots (with the queue notice) until text arrives, then the
 * text as markdown with a copy chip; a failed latest reply also offers a retry.
 */
@Composable
fun MinichatAiMessageBubble(
    normalizedText: String,
    timestamp: String,
    isThinking: Boolean,
    queueStatusMessage: String?,
    isLatest: Boolean,
    isError: Boolean,
    onRetry: () -> Unit,
    onSuggestionClick: (String) -> Unit
) {
    val palette = LocalShetabColors.current
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Column(
            modifier = Modifier
                .widthIn(max = 320.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(if (isError) Color(0xFFFEF2F2) else palette.cardBg)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            if (normalizedText.isBlank() && isThinking) {
                `ComposableSingletons$SmartAssistantComponentsKt`.thinkingDots()
                queueStatusMessage?.let { Text(it, color = palette.secondaryText, fontSize = 11.sp, fontFamily = iranSansFontFamily) }
            } else {
                MarkdownText(
                    markdown = normalizedText,
                    color = if (isError) Color(0xFFDC2626) else palette.primaryText,
                    fontSize = 14.sp
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(timestamp, color = palette.secondaryText, fontSize = 10.sp)
                if (isError && isLatest) {
                    Box(Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onRetry)) {
                        `ComposableSingletons$SmartAssistantMinichatComponentsKt`.retryChip()
                    }
                } else if (normalizedText.isNotBlank() && !isThinking) {
                    Box(Modifier.clip(RoundedCornerShape(8.dp)).clickable { copyToClipboard(context, normalizedText) }) {
                        `ComposableSingletons$SmartAssistantMinichatComponentsKt`.copyChip()
                    }
                }
            }
        }
    }
}
