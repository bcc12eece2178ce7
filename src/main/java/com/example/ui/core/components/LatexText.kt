package com.example.ui.core.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.MarkdownText
import com.example.ui.core.toPersianNumberSafe
import com.example.ui.theme.iranSansFontFamily

@Composable
fun SkeletonPlaceholder(color: Color, skeletonType: LatexSkeletonType, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "shimmer")
    // Alpha moves linearly from 0.15 to 0.45 in 850 ms and then back, a 1700 ms full cycle. Every
    // bar reads this one value, so all bars pulse in sync.
    val alpha by transition.animateFloat(
        initialValue = 0.15f,
        targetValue = 0.45f,
        animationSpec = infiniteRepeatable(animation = tween(850, easing = LinearEasing), repeatMode = RepeatMode.Reverse),
        label = "alpha"
    )
    when (skeletonType) {
        // Three bars at 95, 70 and 45 percent width make a short paragraph whose last line ends
        // early.
        LatexSkeletonType.QUESTION -> Column(
            modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.End
        ) {
            Box(Modifier.fillMaxWidth(0.95f).height(14.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.70f).height(14.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.45f).height(14.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
        }
        LatexSkeletonType.OPTION -> Row(
            modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(Modifier.fillMaxWidth(0.8f).height(14.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
        }
        // Explanation bars are 12.dp tall, thinner than question bars, and the last one stops at
        // 60 percent.
        LatexSkeletonType.EXPLANATION -> Column(
            modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.End
        ) {
            Box(Modifier.fillMaxWidth(0.90f).height(12.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.85f).height(12.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.60f).height(12.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
        }
        // Flashcard bars are centered, taller and more widely spaced than the other types.
        LatexSkeletonType.FLASHCARD -> Column(
            modifier = modifier.fillMaxWidth().padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(Modifier.fillMaxWidth(0.8f).height(16.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
            Box(Modifier.fillMaxWidth(0.5f).height(16.dp).background(color.copy(alpha = alpha), RoundedCornerShape(4.dp)))
        }
    }
}

@Composable
fun LatexText(
    latexString: String,
    color: Color,
    modifier: Modifier = Modifier,
    skeletonType: LatexSkeletonType = LatexSkeletonType.QUESTION,
    bold: Boolean = false,
    fontSize: TextUnit = 14.sp,
    textAlign: TextAlign = TextAlign.Right
) {
    // Blank or whitespace-only input emits nothing at all, not even an empty Text, so callers get
    // no placeholder space.
    if (latexString.isBlank()) {
        return
    }

    // Persian digit conversion must stay last, because the \frac and \sqrt rewrites only match
    // ASCII digits and would miss already converted numbers.
    val processedLatex = androidx.compose.runtime.remember(latexString, bold) {
        // Convert HTML formatting tags to Markdown and normalize line breaks and spaces
        var clean = latexString
            .replace(Regex("<b>", RegexOption.IGNORE_CASE), "**")
            .replace(Regex("</b>", RegexOption.IGNORE_CASE), "**")
            .replace(Regex("<strong>", RegexOption.IGNORE_CASE), "**")
            .replace(Regex("</strong>", RegexOption.IGNORE_CASE), "**")
            .replace(Regex("<i>", RegexOption.IGNORE_CASE), "*")
            .replace(Regex("</i>", RegexOption.IGNORE_CASE), "*")
            .replace(Regex("<em>", RegexOption.IGNORE_CASE), "*")
            .replace(Regex("</em>", RegexOption.IGNORE_CASE), "*")
            .replace(Regex("<br\\s*/?>", RegexOption.IGNORE_CASE), "\n")
            .replace("&nbsp;", " ")

        // Compact single digit fraction/sqrt to full complex (for example \frac 1 2 → \frac{1}{2})
        // Matches macro\frac followed by optional whitespaces, captures two alphanumeric characters, and returns full LaTeX expression
        clean = Regex("\\\\frac\\s*([0-9a-zA-Z])\\s*([0-9a-zA-Z])").replace(clean) { m ->
            "\\frac{${m.groupValues[1]}}{${m.groupValues[2]}}"
        }
        // Wraps bare sqrt like \sqrt 2 correctly to \sqrt{2} while ignoring existing \sqrt{2}, \sqrt[3]{x} or \sqrt{x^2}
        clean = Regex("\\\\sqrt\\s*([0-9a-zA-Z])(?![a-zA-Z0-9{])").replace(clean) { m ->
            "\\sqrt{${m.groupValues[1]}}"
        }

        // If there's no $ but it contains typical math syntax, naturally wrap it
        if (!clean.contains("$") && !clean.contains("\\[") && !clean.contains("\\(")) {
            // Only these four macros trigger auto-wrapping, and they are checked after the \frac
            // and \sqrt rewrites so the rewritten forms count.
            if (clean.contains("\\frac") || clean.contains("\\sqrt") || clean.contains("\\pm") || clean.contains("\\times")) {
                // Kotlin reads the first and last $ as literal and "$clean" as a template, so this
                // wraps in single dollars for inline math, e.g. \frac{1}{2} becomes $\frac{1}{2}$.
                clean = "$$clean$"
            }
        }

        // Convert numbers to Persian
        clean.toPersianNumberSafe()
    }

    // Check if the string requires the advanced MarkdownText component
    val needsFullMarkdown = androidx.compose.runtime.remember(processedLatex) {
        // The bare backslash check alone covers every macro test before it, so any backslash,
        // caret or underscore, even in prose, sends the text to MarkdownText.
        processedLatex.contains("\\(") || processedLatex.contains("\\[") ||
                processedLatex.contains("\$") || processedLatex.contains("\\begin") ||
                processedLatex.contains("\\frac") || processedLatex.contains("\\sqrt") ||
                processedLatex.contains("\\") || processedLatex.contains("^") || processedLatex.contains("_")
    }

    // Plain text rendering without MarkdownText
    if (!needsFullMarkdown) {
        // Strip any remaining HTML tags and Markdown emphasis markers
        val plainCleanText = processedLatex
            .replace(Regex("</?[a-zA-Z][a-zA-Z0-9]*(\\s+[a-zA-Z-]+=(\"[^\"]*\"|'[^']*'))*\\s*/?>"), "")
            .replace("**", "")
            .replace("*", "")

        // The plain path forces RTL direction and the Iran Sans family, and its 24.sp line height
        // matches the MarkdownText branch so switching branches keeps line spacing.
        Text(
            text = plainCleanText,
            modifier = modifier,
            color = color,
            style = androidx.compose.ui.text.TextStyle(
                fontSize = fontSize,
                fontWeight = if (bold) androidx.compose.ui.text.font.FontWeight.Bold else androidx.compose.ui.text.font.FontWeight.Normal,
                fontFamily = iranSansFontFamily,
                textAlign = textAlign,
                textDirection = androidx.compose.ui.text.style.TextDirection.Rtl,
                lineHeight = 24.sp
            )
        )
    } else {
        // Render math content with MarkdownText
        MarkdownText(
            markdown = processedLatex,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            lineHeight = 24.sp,
            textAlign = textAlign,
            isBold = bold
        )
    }
}
