/*
 * Draws the card for one finished study task. The card is a themed surface whose column holds a
 * main section above a shared bottom metadata row. The main section sets a weighted text column
 * beside a narrow column with a status badge over circular artwork. The `partial` flag flows from
 * the card into the badge, the artwork and the metadata row, where it switches colours, icon and
 * label. The artwork background also follows the theme's dark flag, but the badge colours do not.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.network.StudyTaskDto
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors

/**
 * Card for a finished task. The `partial` flag picks the badge and artwork of the main section and
 * is passed on to TaskBottomMetadataRow.
 */
@Composable
fun CompletedStudyPlanTaskCard(
    task: StudyTaskDto,
    actions: StudyTaskCardActions,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 20.dp,
    partial: Boolean = false
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .testTag("completed_task_card_${task.id}"),
        shape = RoundedCornerShape(22.dp),
        color = LocalShetabColors.current.cardBg,
        border = BorderStroke(1.dp, LocalShetabColors.current.borderLight),
        shadowElevation = 0.dp
    ) {
        // The 11.dp inner padding and 6.dp spacing apply to both children, so the main section and
        // the metadata row are spaced alike.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(11.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            CompletedTaskMainSection(dto = task, partial = partial)
            // The second argument is always true on this card, while `partial` is forwarded
            // unchanged from the caller.
            com.example.ui.features.studyplan.TaskBottomMetadataRow(task, true, partial)
        }
    }
}

@Composable
private fun CompletedTaskMainSection(
    dto: StudyTaskDto,
    partial: Boolean,
    modifier: Modifier = Modifier
) {
    val progressPercent = dto.execution?.completionPercent

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives this column all width left after the spacer and the badge column are
        // measured, so long subject text wraps instead of pushing the badge out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // As with the metadata row, the header is always given true here.
            com.example.ui.features.studyplan.StudyTaskSubjectHeaderRow(dto, true)
            com.example.ui.features.studyplan.StudyTaskSubtitles(dto)
        }

        Spacer(modifier = Modifier.width(10.dp))

        // The right column sizes to its widest child, which is normally the 68.dp artwork, and
        // centres the badge above it.
        Column(
            modifier = Modifier.padding(top = 2.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            CompletedTaskStatusBadge(partial = partial)
            CompletedTaskArtwork(partial = partial)
        }
    }
}
@Composable
private fun CompletedTaskStatusBadge(partial: Boolean = false, modifier: Modifier = Modifier) {
    // The badge keeps these light colours in both themes, unlike the artwork background, which has
    // separate dark-theme values.
    val badgeBg = if (partial) Color(0xFFFFF7ED) else Color(0xFFE8FDF5)
    val badgeAccent = if (partial) Color(0xFFEA580C) else Color(0xFF059669)
    val labelText = if (partial) stringResource(R.string.study_task_stamp_partial)
                    else stringResource(R.string.study_task_stamp_completed)
    // The label shares the accent colour, so text and icon circle always match.
    val labelColor = if (partial) Color(0xFFEA580C) else Color(0xFF059669)

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(badgeBg)
            .padding(horizontal = 8.dp, vertical = 3.5.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .clip(CircleShape)
                    .background(badgeAccent),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = if (partial) Icons.Filled.Close else Icons.Filled.Check,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(9.dp)
                )
            }
            Text(
                text = labelText,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily,
                color = labelColor
            )
        }
    }
}

@Composable
private fun CompletedTaskArtwork(partial: Boolean = false, modifier: Modifier = Modifier) {
    val isDark = LocalShetabColors.current.isDark
    // The background is picked in two steps, first by `partial` and then by the theme; for
    // example, a partial task in dark theme gets 0xFF3B2A1E, and a complete task in light theme
    // gets 0xFFE8FDF5.
    val artworkBg = if (partial) { if (isDark) Color(0xFF3B2A1E) else Color(0xFFFFF7ED) }
                    else { if (isDark) Color(0xFF143828) else Color(0xFFE8FDF5) }
    Box(
        modifier = modifier
            .size(68.dp)
            .clip(CircleShape)
            .background(artworkBg),
        contentAlignment = Alignment.Center
    ) {
        // The same drawable is used for both states, so only the background colour tells them
        // apart; at 58.dp inside the 68.dp circle it leaves a 5.dp ring on each side.
        Image(
            painter = painterResource(R.drawable.ic_task_completed_artwork),
            contentDescription = null,
            modifier = Modifier.size(58.dp)
        )
    }
}
