/*
 * Four sealed kinds of message block, so a when over them can be exhaustive: markdown text, code
 * with a language, display math and raw table markdown.
 */
package com.example.ui.features.assistant

sealed class MessageContentBlock {
    data class Text(val markdown: String) : MessageContentBlock()
    data class Code(val language: String, val code: String) : MessageContentBlock()
    data class DisplayMath(val formula: String) : MessageContentBlock()
    data class Table(val tableMarkdown: String) : MessageContentBlock()
}
