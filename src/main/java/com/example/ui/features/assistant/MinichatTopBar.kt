package com.example.ui.features.assistant

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ScreenRotation
import androidx.compose.material.icons.rounded.StayCurrentPortrait
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * The assistant's top bar: back, title with the AI badge and a subtitle, the orientation toggle and
 * the history drawer button.
 */
@Composable
fun MinichatTopBar(
    title: String,
    subtitle: String,
    onBackClick: () -> Unit,
    onMenuClick: () -> Unit,
    isLandscape: Boolean,
    onOrientationClick: () -> Unit
) {
    val palette = LocalShetabColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(palette.cardBg)
            .statusBarsPadding()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick, content = `ComposableSingletons$SmartAssistantComponentsKt`.backIcon)
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = palette.primaryText, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Spacer(Modifier.width(6.dp))
                Row(Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFF8B5CF6))) {
                    `ComposableSingletons$MinichatTopBarKt`.aiBadgeLabel()
                }
            }
            Text(subtitle, color = palette.secondaryText, fontSize = 11.sp, maxLines = 1, fontFamily = iranSansFontFamily)
        }
        IconButton(onClick = onOrientationClick) {
            Icon(
                imageVector = if (isLandscape) Icons.Rounded.StayCurrentPortrait else Icons.Rounded.ScreenRotation,
                contentDescription = if (isLandscape) "حالت عمودی" else "حالت افقی",
                tint = Color(0xFF6366F1)
            )
        }
        IconButton(onClick = onMenuClick, content = `ComposableSingletons$SmartAssistantComponentsKt`.historyIcon)
    }
}
