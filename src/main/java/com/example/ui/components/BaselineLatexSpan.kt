/*
 * Renders an asynchronously loaded formula drawable inline so that its baseline lines up with the
 * surrounding text baseline. getSize widens the line's font metrics around that baseline, and draw
 * shifts the canvas by the same amount. Both take the baseline as a fraction of the drawable's
 * height: the math icon's baseLine for JLatexMathDrawable, otherwise 0.75. Until a result exists,
 * the span measures as plain text and drawing goes to the parent span.
 */
package com.example.ui.components

import android.graphics.Canvas
import android.graphics.Paint
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.utils.SpanUtils
import ru.noties.jlatexmath.JLatexMathDrawable
import ru.noties.jlatexmath.awt.Color

open class BaselineLatexSpan(
    theme: MarkwonTheme,
    private val asyncDrawable: AsyncDrawable,
    private val formulaColor: Int = 0
) : AsyncDrawableSpan(theme, asyncDrawable, ALIGN_BASELINE, false) {

    /**
     * Makes the foreground colour get set only once per span instance, on the first draw that has
     * a result.
     */
    private var appliedColor = false

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (asyncDrawable.hasResult()) {
            val b = asyncDrawable.bounds
            val drawable = asyncDrawable.result
            if (fm != null) {
                val bl = if (drawable is JLatexMathDrawable) drawable.icon().baseLine.toFloat() else 0.75f
                // E.g. bounds 40 high with fraction 0.75 give a baseline of 30 and a descent of
                // 10, so ascent becomes at most -30 and descent at least 10.
                val baseline = b.height() * bl
                val desc = (b.height() - baseline).toInt()
                fm.ascent = minOf(fm.ascent, -baseline.toInt())
                fm.descent = maxOf(fm.descent, desc)
                fm.top = minOf(fm.top, fm.ascent)
                fm.bottom = maxOf(fm.bottom, fm.descent)
            }
            // The span's advance width is the drawable's right bound.
            return b.right
        }
        // Adding 0.5 before truncation rounds the measured text width to the nearest pixel.
        return (paint.measureText(text, start, end) + 0.5f).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Supplies the canvas width and text size so the drawable can size itself before the
        // result check.
        asyncDrawable.initWithKnownDimensions(SpanUtils.width(canvas, text ?: ""), paint.textSize)
        if (!asyncDrawable.hasResult()) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
            return
        }

        val drawable = asyncDrawable.result
        if (drawable is JLatexMathDrawable && !appliedColor) {
            // A formulaColor of 0 means "not set", so the current paint colour is used instead.
            val targetColor = if (formulaColor != 0) formulaColor else paint.color
            drawable.icon().setForeground(Color(targetColor))
            appliedColor = true
        }

        val b = asyncDrawable.bounds
        val bl = if (drawable is JLatexMathDrawable) drawable.icon().baseLine.toFloat() else 0.75f
        val baseline = b.height() * bl
        val save = canvas.save()
        try {
            // Moves the drawable's top up by the baseline offset so its baseline lands on the text
            // baseline y.
            canvas.translate(x, y - baseline)
            asyncDrawable.draw(canvas)
        } finally {
            // Restores the saved canvas state even if drawing throws.
            canvas.restoreToCount(save)
        }
    }
}
