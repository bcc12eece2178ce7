package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import kotlin.math.abs
import kotlin.math.cos
import kotlin.random.Random

private val confettiColors = listOf(
    Color(0xFF7C3AED), Color(0xFFF59E0B), Color(0xFF10B981), Color(0xFFEF4444), Color(0xFF3B82F6)
)

/**
 * Shown once after sign-up when the server granted a free trial: confetti falls behind a card that
 * names the trial length, and the button closes it.
 */
@Composable
fun WelcomeTrialCelebrationDialog(
    trialDays: Int,
    onDismiss: () -> Unit
) {
    val palette = LocalShetabColors.current
    // Particles start above the top edge in fractions of the canvas and fall through it once.
    val particles = remember {
        List(60) {
            ConfettiParticle(
                x = Random.nextFloat(),
                y = -Random.nextFloat() * 0.6f,
                vx = (Random.nextFloat() - 0.5f) * 0.08f,
                vy = 0.18f + Random.nextFloat() * 0.22f,
                angle = Random.nextFloat() * 360f,
                angleSpeed = (Random.nextFloat() - 0.5f) * 360f,
                flip = Random.nextFloat(),
                flipSpeed = 1f + Random.nextFloat() * 3f,
                width = 6f + Random.nextFloat() * 6f,
                height = 10f + Random.nextFloat() * 8f,
                color = confettiColors[Random.nextInt(confettiColors.size)],
                isCircle = Random.nextInt(4) == 0
            )
        }
    }
    val frame = remember { mutableLongStateOf(0L) }
    LaunchedEffect(Unit) {
        var last = withFrameNanos { it }
        while (particles.any { it.y < 1.1f }) {
            val now = withFrameNanos { it }
            val dt = (now - last) / 1_000_000_000f
            last = now
            particles.forEach { p ->
                p.x += p.vx * dt
                p.y += p.vy * dt
                p.angle += p.angleSpeed * dt
                p.flip += p.flipSpeed * dt
            }
            frame.longValue = now
        }
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Reading the frame state redraws the canvas on every animation frame.
                frame.longValue
                particles.forEach { p ->
                    val center = Offset(p.x * size.width, p.y * size.height)
                    if (p.isCircle) {
                        drawCircle(p.color, radius = p.width / 2f, center = center)
                    } else {
                        // The flip phase squeezes the width to fake a piece turning over.
                        val w = p.width * abs(cos(p.flip))
                        rotate(p.angle, pivot = center) {
                            drawRect(p.color, topLeft = Offset(center.x - w / 2f, center.y - p.height / 2f), size = Size(w, p.height))
                        }
                    }
                }
            }
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 28.dp),
                shape = RoundedCornerShape(24.dp),
                color = palette.cardBg
            ) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = "🎉", fontSize = 40.sp)
                    Text(
                        text = "به شتاب خوش آمدی!",
                        color = palette.primaryText,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "${trialDays.toPersianNumber()} روز اشتراک رایگان برایت فعال شد.",
                        color = palette.secondaryText,
                        fontSize = 14.sp,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    )
                    Button(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = palette.accentMain, contentColor = Color.White),
                        content = ComposableSingletonsWelcomeTrialCelebrationDialogKt.startUsingButtonLabel
                    )
                }
            }
        }
    }
}
