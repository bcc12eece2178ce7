/*
 * Draws one exam card from the item at the given index. The card starts hidden and shifted down.
 * After a delay based on its index, it fades in and slides up over 350 ms. Tapping it navigates to
 * the exam_details route with that exam's id.
 */
package com.example.ui.main

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.ui.theme.ShetabColorPalette
import kotlinx.coroutines.delay

/**
 * Holds the list that the index refers to, plus the palette and navigator shared by every card it
 * draws.
 */
class ExamItemContent(
    private val items: List<Any?>,
    private val colors: ShetabColorPalette,
    private val navController: NavController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each element read here must be an ExamInfo, because a null or any other type fails the
        // cast and throws.
        val exam = items[index] as ExamInfo

        var showExam by remember { mutableStateOf(false) }
        // Staggered entrance: each card appears 80 ms after the previous one.
        LaunchedEffect(Unit) { delay(index * 80L); showExam = true }

        // Both animations use the same 350 ms tween. For index 3, the card starts moving at 240 ms
        // and is fully shown and settled by 590 ms.
        val examAlpha by animateFloatAsState(
            targetValue = if (showExam) 1f else 0f,
            animationSpec = tween(350, easing = FastOutSlowInEasing),
            label = "cardAlpha"
        )
        // The offset is in pixels, because it feeds graphicsLayer translationY.
        val examOffset by animateFloatAsState(
            targetValue = if (showExam) 0f else 28f,
            animationSpec = tween(350, easing = FastOutSlowInEasing),
            label = "cardTranslationY"
        )

        Card(
            modifier = Modifier
                .width(210.dp)
                .graphicsLayer {
                    // These are set inside graphicsLayer, so the later shadow and border fade and
                    // move together with the card.
                    alpha = examAlpha
                    translationY = examOffset
                }
                .shadow(elevation = 3.dp, shape = RoundedCornerShape(14.dp), clip = false)
                .border(1.dp, colors.primaryText.copy(alpha = 0.08f), RoundedCornerShape(14.dp))
                .clickable { navController.navigate("exam_details/${exam.id}") },
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.cardColors(containerColor = colors.cardBg)
        ) {
            ExamCardContent(exam, colors)
        }
    }
}
