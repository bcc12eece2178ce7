package com.example.ui.components

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.example.R
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.AsyncDrawableScheduler
import io.noties.markwon.image.ImageSizeResolverDef
import java.util.concurrent.Executors
import ru.noties.jlatexmath.JLatexMathDrawable

// Math segments: $$..$$, $..$, \(..\), \[..\] and \begin{..}..\end{..}. Group 1, 2, 3 or 4 holds the
// formula without its delimiters; a \begin..\end environment is kept whole.
private val mathSegment = Regex(
    """\$\$(.+?)\$\$|\$(.+?)\$|\\\((.+?)\\\)|\\\[(.+?)\\]|(\\begin\{.*?\\end\{[^}]*})""",
    RegexOption.DOT_MATCHES_ALL
)

// Stands in for formula number i while the rest is read as Markdown; private-use characters pass
// through the Markdown parser untouched.
private fun mathToken(index: Int) = "\uE000$index\uE001"
private val mathTokenRegex = Regex("\uE000(\\d+)\uE001")

/**
 * Markdown text with LaTeX formulas drawn inline on the text baseline (see [BaselineLatexSpan]).
 * Formulas are cut out before the Markdown pass, so `_`, `*` and `^` inside them are not read as
 * emphasis.
 */
@Composable
fun MarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign = TextAlign.Right,
    isBold: Boolean = false
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val markwon = remember(context) {
        Markwon.builder(context).usePlugin(LatexSchedulePlugin).build()
    }
    val textColor = if (color == Color.Unspecified) android.graphics.Color.BLACK else color.toArgb()
    val textSizePx = with(density) { if (fontSize == TextUnit.Unspecified) 14f * fontScale * this.density else fontSize.toPx() }
    val rendered = remember(markdown, textColor, textSizePx, markwon) {
        renderMarkdownWithLatex(context, markwon, markdown, textColor, textSizePx)
    }
    val lineHeightPx = if (lineHeight == TextUnit.Unspecified) null else with(density) { lineHeight.roundToPx() }

    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            TextView(ctx).apply {
                textDirection = View.TEXT_DIRECTION_RTL
                includeFontPadding = false
            }
        },
        update = { tv ->
            tv.setTextColor(textColor)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            lineHeightPx?.let { TextViewCompat.setLineHeight(tv, it) }
            tv.gravity = when (textAlign) {
                TextAlign.Center -> Gravity.CENTER_HORIZONTAL
                TextAlign.Left -> Gravity.LEFT
                TextAlign.Start -> Gravity.START
                TextAlign.End -> Gravity.END
                else -> Gravity.RIGHT
            }
            tv.typeface = runCatching {
                ResourcesCompat.getFont(tv.context, if (isBold) R.font.iransans_bold else R.font.iransans_regular)
            }.getOrNull()
            markwon.setParsedMarkdown(tv, rendered)
        }
    )
}

private fun renderMarkdownWithLatex(
    context: android.content.Context,
    markwon: Markwon,
    markdown: String,
    textColor: Int,
    textSizePx: Float
): Spannable {
    val formulas = mutableListOf<String>()
    val tokenized = mathSegment.replace(markdown) { m ->
        val latex = m.groupValues.drop(1).first { it.isNotEmpty() }
        formulas += latex.replace('\n', ' ').trim()
        mathToken(formulas.size - 1)
    }
    val out = SpannableStringBuilder(markwon.toMarkdown(tokenized))
    if (formulas.isEmpty()) return out

    val theme = MarkwonTheme.create(context)
    val loader = LatexDrawableLoader(textSizePx, textColor)
    // Replaced from the end, so earlier token offsets stay valid.
    mathTokenRegex.findAll(out).toList().asReversed().forEach { m ->
        val latex = formulas.getOrNull(m.groupValues[1].toInt()) ?: return@forEach
        out.replace(m.range.first, m.range.last + 1, latex)
        val drawable = AsyncDrawable(latex, loader, ImageSizeResolverDef(), null)
        out.setSpan(
            BaselineLatexSpan(theme, drawable, textColor),
            m.range.first,
            m.range.first + latex.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return out
}

/**
 * Attaches the formula drawables to the TextView after the text is set, which starts their
 * loading, and detaches them before it is replaced.
 */
private object LatexSchedulePlugin : AbstractMarkwonPlugin() {
    override fun beforeSetText(textView: TextView, markdown: android.text.Spanned) {
        AsyncDrawableScheduler.unschedule(textView)
    }

    override fun afterSetText(textView: TextView) {
        AsyncDrawableScheduler.schedule(textView)
    }
}

/**
 * Renders each formula with JLaTeXMath off the main thread and hands the drawable back on it. A
 * formula that fails to parse keeps no result, so its raw text stays drawn.
 */
private class LatexDrawableLoader(
    private val textSizePx: Float,
    private val textColor: Int
) : AsyncDrawableLoader() {
    private val handler = Handler(Looper.getMainLooper())
    private val tasks = HashMap<AsyncDrawable, java.util.concurrent.Future<*>>()

    override fun load(drawable: AsyncDrawable) {
        if (tasks.containsKey(drawable)) return
        tasks[drawable] = executor.submit {
            try {
                val result = JLatexMathDrawable.builder(drawable.destination)
                    .textSize(textSizePx)
                    .color(textColor)
                    .build()
                handler.postAtTime({
                    tasks.remove(drawable)
                    if (!drawable.hasResult()) drawable.result = result
                }, drawable, android.os.SystemClock.uptimeMillis())
            } catch (t: Throwable) {
                Log.e("MarkdownText", "Error rendering latex: `${drawable.destination}`", t)
            }
        }
    }

    override fun cancel(drawable: AsyncDrawable) {
        tasks.remove(drawable)?.cancel(true)
        handler.removeCallbacksAndMessages(drawable)
    }

    override fun placeholder(drawable: AsyncDrawable): Drawable? = null

    companion object {
        private val executor = Executors.newCachedThreadPool()
    }
}
