/*
 * Draws a narrow question map for an exam and a previous/next pair of buttons beneath it.
 * Questions are grouped by their book and chapter pair, and each group becomes a header followed
 * by rows of up to four numbered circles. The caller owns all state: it passes the current index
 * and the answers map keyed by question order, and the callbacks hand back the tapped index or a
 * previous or next request. A circle's fill depends on whether the question has an answer and,
 * only in read-only mode, on whether the stored zero-based option matches the one-based key.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.ExamQuestion
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

/**
 * The question map of an exam, grouped by book and chapter, with the previous and next buttons.
 * An answered question is filled; on the answer sheet a right answer is green and a wrong one red.
 */
@Composable
fun ExamSidebar(
    palette: ShetabColorPalette,
    questions: List<ExamQuestion>,
    currentIndex: Int,
    answers: Map<Int, Int>,
    isReadOnly: Boolean,
    onSelect: (Int) -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Rebuilt only when the questions list instance changes. withIndex keeps each question's
    // position in the full list, so a circle reports the global index even after grouping. groupBy
    // keeps the first-appearance order of each book and chapter pair, so questions from one pair
    // that are not adjacent still end up in a single group. Example: ten questions from one pair
    // give one header and rows of 4, 4 and 2.
    val items = remember(questions) {
        questions.withIndex()
            .groupBy { it.value.book to it.value.chapter }
            .flatMap { (key, group) ->
                listOf(SidebarItem.Header(listOf(key.first, key.second).filter { it.isNotBlank() }.joinToString(" · "))) +
                    group.chunked(4).map { SidebarItem.QuestionRow(it) }
            }
    }
    // The column fills the given height so the list can take the leftover space and the buttons
    // stay at the bottom.
    Column(modifier.fillMaxHeight().background(palette.cardBg).padding(8.dp)) {
        // weight(1f) lets the list scroll inside the space left after the button row is measured.
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(bottom = 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(items) { item ->
                when (item) {
                    is SidebarItem.Header -> Text(item.title, fontSize = 10.sp, color = palette.secondaryText, fontFamily = iranSansFontFamily)
                    is SidebarItem.QuestionRow -> Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Each entry is an IndexedValue, destructured into the global index and
                        // the question.
                        item.questions.forEach { (index, question) ->
                            val selected = answers[question.order]
                            // An unanswered question stays transparent. While taking the exam, any
                            // answer gets the accent colour, so correctness is not revealed. Only
                            // in read-only mode is the stored zero-based option compared with the
                            // one-based key. Example: stored 2 with answer 3 gives green; stored 0
                            // with answer 3 gives red.
                            val fill = when {
                                selected == null -> Color.Transparent
                                !isReadOnly -> palette.accentMain
                                selected + 1 == question.answer -> Color(0xFF10B981)
                                else -> Color(0xFFEF4444)
                            }
                            // The current question gets a 2 dp border instead of 1 dp. A tap
                            // reports the global index, not the position within the row.
                            Box(
                                Modifier.size(26.dp)
                                    .background(fill, CircleShape)
                                    .border(BorderStroke(if (index == currentIndex) 2.dp else 1.dp, palette.accentMain), CircleShape)
                                    .clickable { onSelect(index) },
                                contentAlignment = Alignment.Center
                            ) {
                                // The label is one-based, and the text turns white only when the
                                // circle is filled.
                                Text(
                                    (index + 1).toPersianNumber(),
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = if (selected != null) Color.White else palette.primaryText
                                )
                            }
                        }
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Disabled at index 0.
            OutlinedButton(
                onClick = onPrevious,
                enabled = currentIndex > 0,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(0.dp),
                content = `ComposableSingletons$ExamSidebarKt`.getPreviousButtonLabel()
            )
            // Disabled at the last index. With an empty list, lastIndex is -1, so the button stays
            // disabled.
            Button(
                onClick = onNext,
                enabled = currentIndex < questions.lastIndex,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(0.dp),
                colors = ButtonDefaults.buttonColors(containerColor = palette.accentMain),
                content = `ComposableSingletons$ExamSidebarKt`.getNextButtonLabel()
            )
        }
    }
}
