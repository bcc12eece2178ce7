@file:JvmName("PersianNumberKt")

package com.example.ui.core

private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"

/**
 * Maps the ASCII digits 0 to 9 to Persian digits; every other character passes through unchanged.
 */
fun String.toPersianNumber(): String =
    map { c -> if (c in '0'..'9') PERSIAN_DIGITS[c - '0'] else c }.joinToString("")

fun Number.toPersianNumber(): String = toString().toPersianNumber()

@JvmName("persianNumberOf")
fun toPersianNumber(text: String): String = text.toPersianNumber()

@JvmName("persianNumberOf")
fun toPersianNumber(number: Number): String = number.toString().toPersianNumber()

// Math segments: $$..$$, $..$, \(..\), \[..\] and \begin{..}..\end{..}.
private val mathSegment = Regex("""\$\$.*?\$\$|\$.*?\$|\\\(.*?\\\)|\\\[.*?\\]|\\begin\{.*?\\end\{[^}]*}""", RegexOption.DOT_MATCHES_ALL)

/**
 * Like [toPersianNumber], but digits inside LaTeX math segments stay ASCII, so the formula renderer
 * still reads them.
 */
fun String.toPersianNumberSafe(): String {
    val out = StringBuilder()
    var last = 0
    mathSegment.findAll(this).forEach { m ->
        out.append(substring(last, m.range.first).toPersianNumber()).append(m.value)
        last = m.range.last + 1
    }
    return out.append(substring(last).toPersianNumber()).toString()
}
