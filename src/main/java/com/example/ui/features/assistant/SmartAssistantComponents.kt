package com.example.ui.features.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.rounded.SmartToy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/** Whether the assistant screen is shown (or locked) in landscape; provided by the screen. */
val LocalIsScreenLandscape = compositionLocalOf { false }

private val AccentPurple = Color(0xFF8B5CF6)
private val AccentIndigo = Color(0xFF6366F1)

/** The selected mode above the composer; a tap clears it. */
@Composable
fun ActiveModeBadge(mode: AiChatMode, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AccentPurple.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(mode.badgeText, color = AccentPurple, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        Spacer(Modifier.width(8.dp))
        Box(Modifier.clip(RoundedCornerShape(8.dp)).background(AccentPurple)) {
            `ComposableSingletons$SmartAssistantComponentsKt`.activeBadgeLabel()
        }
    }
}

/** The chosen mode as the first row of the conversation. */
@Composable
fun InChatMessageModeFlag(mode: AiChatMode) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            text = mode.badgeText,
            color = AccentIndigo,
            fontSize = 11.sp,
            fontFamily = iranSansFontFamily,
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(AccentIndigo.copy(alpha = 0.1f))
                .padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}

/** Placeholder art for the empty chat: one solid circle with the robot icon. */
@Composable
fun SmartAssistantRobotGraphic(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.size(96.dp).clip(CircleShape).background(AccentPurple),
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Rounded.SmartToy, contentDescription = null, tint = Color.White, modifier = Modifier.size(52.dp))
    }
}

/** The four chat modes as a two-column grid; the selected one is outlined. */
@Composable
fun SuggestedModesGrid(selectedMode: AiChatMode?, onModeSelected: (AiChatMode) -> Unit) {
    val palette = LocalShetabColors.current
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        AiChatMode.entries.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { mode ->
                    val selected = mode == selectedMode
                    Text(
                        text = mode.badgeText,
                        color = if (selected) AccentPurple else palette.primaryText,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        fontFamily = iranSansFontFamily,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(14.dp))
                            .background(if (selected) AccentPurple.copy(alpha = 0.12f) else palette.cardBg)
                            .border(1.dp, if (selected) AccentPurple else palette.borderLight, RoundedCornerShape(14.dp))
                            .clickable { onModeSelected(mode) }
                            .padding(horizontal = 12.dp, vertical = 14.dp)
                    )
                }
            }
        }
    }
}

/** One row of the sample schedule card: time, subject and task. */
@Composable
fun TimelineItemMock(time: String, subject: String, detail: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(time, fontSize = 11.sp, color = Color(0xFF64748B))
        Spacer(Modifier.width(8.dp))
        Text(subject, fontSize = 12.sp, fontWeight = FontWeight.Medium, color = Color(0xFF1E293B), modifier = Modifier.weight(1f))
        Text(detail, fontSize = 11.sp, color = AccentPurple)
    }
}

/** Text field with attach and send buttons; sending is disabled while a reply is generated. */
@Composable
fun MinichatComposer(
    value: String,
    onValueChange: (String) -> Unit,
    onSendClick: () -> Unit,
    onAttachClick: () -> Unit,
    isGenerating: Boolean
) {
    val palette = LocalShetabColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(palette.surfaceInput)
            .border(1.dp, palette.borderLight, RoundedCornerShape(24.dp))
            .padding(horizontal = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onAttachClick, enabled = !isGenerating) {
            Icon(Icons.Outlined.Image, contentDescription = "پیوست تصویر", tint = palette.secondaryText)
        }
        Box(modifier = Modifier.weight(1f).padding(vertical = 12.dp)) {
            if (value.isEmpty()) `ComposableSingletons$SmartAssistantComponentsKt`.inputPlaceholder()
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                textStyle = TextStyle(color = palette.primaryText, fontSize = 14.sp, fontFamily = iranSansFontFamily),
                cursorBrush = SolidColor(AccentPurple),
                maxLines = 5,
                modifier = Modifier.fillMaxWidth()
            )
        }
        val canSend = !isGenerating && value.isNotBlank()
        IconButton(onClick = onSendClick, enabled = !isGenerating) {
            Icon(
                Icons.AutoMirrored.Rounded.Send,
                contentDescription = "ارسال",
                tint = if (canSend) AccentPurple else Color(0xFFCBD5E1)
            )
        }
    }
}
