/*
 * Lays out one exam card from an ExamInfo. Only the top strip takes its colour from the exam;
 * every other colour comes from the palette passed in. Below the strip, a padded column stacks the
 * title, a row of tag chips and a footer row. The function adds no card shape, border or click
 * handling of its own.
 */
package com.example.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

/**
 * The inside of one exam card on the home screen: a colour band, the title, the tags, then the
 * question count and the duration.
 */
@Composable
fun ExamCardContent(exam: ExamInfo, colors: ShetabColorPalette) {
    Column {
        // The 6 dp strip uses exam.topColor. In HomeTab that colour cycles through examTopColors
        // by the card's position.
        Box(Modifier.fillMaxWidth().height(6.dp).background(exam.topColor))
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // A single line with an ellipsis keeps a long title from adding height to the card.
            Text(
                text = exam.title,
                color = colors.primaryText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The tag row neither wraps nor scrolls, so tags beyond the card width are squeezed or
            // cut off instead of moving to a new line.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // An empty tags list leaves an empty Row, and the column still adds its 6 dp gap
                // around it. On each chip, clip comes before background so the fill gets rounded
                // corners, and padding comes last so the space sits inside the fill.
                exam.tags.forEach { tag ->
                    Text(
                        text = tag,
                        color = colors.accentMain,
                        fontSize = 10.sp,
                        fontFamily = iranSansFontFamily,
                        maxLines = 1,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(colors.cardIconBg)
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    )
                }
            }
            // SpaceBetween pushes the question count to the start and the duration to the end.
            // Under a right-to-left layout, start is the right-hand side.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Both strings arrive already formatted; HomeTab appends the unit words. No number
                // formatting happens here.
                Text(exam.questions, color = colors.secondaryText, fontSize = 11.sp, fontFamily = iranSansFontFamily)
                Text(exam.duration, color = colors.secondaryText, fontSize = 11.sp, fontFamily = iranSansFontFamily)
            }
        }
    }
}
