/*
 * A markdown table split into headers, a TextAlign list and rows of cell strings.
 */
package com.example.ui.features.assistant

import androidx.compose.ui.text.style.TextAlign

data class ParsedMarkdownTable(
    val headers: List<String>,
    val alignments: List<TextAlign>,
    val rows: List<List<String>>
)
