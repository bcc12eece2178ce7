/*
 * Shows a full-screen dialog where the user pans and pinch-zooms a picked image inside a square
 * preview. It turns the chosen framing into a zoom factor plus horizontal and vertical
 * percentages, and createCroppedAvatar applies those three numbers to the full-resolution image to
 * produce a 1024-pixel square JPEG. The dialog reads the image's upright dimensions once per URI
 * to get its aspect ratio. It keeps zoom, offsets and the measured preview side in float states
 * shared by the gesture handler, the graphics layer and the pan-range helpers. Offsets stay within
 * half the pan range, and percentages map an offset onto 0 to 100 across that range, with 50
 * meaning centered.
 */
package com.example.ui.features.profile

import android.content.Context
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.view.ViewParent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.example.ui.theme.iranSansFontFamily
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// رنگ‌های ثابت
internal val CropPrimaryPurple = Color(0xFF7444E8)
/**
 * CropGreenAccent and CropGreenLightRing color the preview frame and its corner badge, CropBadgeBg
 * and CropBadgeText the zoom readout, and CropCancelBorder the outline of the cancel button.
 */
private val CropGreenAccent = Color(0xFF159B63)
private val CropGreenLightRing = Color(0xFFEAF7F2)
private val CropBadgeBg = Color(0xFFEEF0FF)
private val CropBadgeText = Color(0xFF4053A5)
private val CropTextPrimary = Color(0xFF17151D)
private val CropTextSecondary = Color(0xFF626474)
private val CropCancelBorder = Color(0xFFD1D0DC)
internal val CropCancelText = Color(0xFF4B4A5A)

/**
 * Returns the image's width and height as they appear upright, reading only the header and EXIF
 * data rather than decoding pixels. Any exception, a missing stream or unreadable bounds yields
 * 1000 by 1000, which the dialog then treats as a square image.
 */
fun getImageDimensions(context: Context, uri: Uri): Pair<Int, Int> {
    return runCatching {
        // With inJustDecodeBounds set, decodeStream allocates no pixels and returns null, only
        // filling outWidth and outHeight; they stay non-positive when the stream cannot be parsed.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
        val width = options.outWidth
        val height = options.outHeight
        // A quarter-turn EXIF orientation swaps the sides, matching the upright decode.
        val swapped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                ) in setOf(
                    ExifInterface.ORIENTATION_ROTATE_90,
                    ExifInterface.ORIENTATION_ROTATE_270,
                    ExifInterface.ORIENTATION_TRANSPOSE,
                    ExifInterface.ORIENTATION_TRANSVERSE
                )
            } == true
        }.getOrDefault(false)
        // For example, a 4000 by 3000 photo tagged ROTATE_90 returns (3000, 4000), giving the
        // preview a portrait ratio of 0.75.
        if (width > 0 && height > 0) {
            if (swapped) Pair(height, width) else Pair(width, height)
        } else Pair(1000, 1000)
    }.getOrDefault(Pair(1000, 1000))
}

/**
 * Width of the image at zoom 1 when its shorter side exactly fills the square preview: for ratio
 * 1.5 and a 300 px preview this gives 450 px, while a portrait image keeps the preview width.
 */
private fun baseDisplayWidth(imageRatio: Float, baseSizePx: MutableFloatState): Float {
    val sx = max(1f, imageRatio)
    return baseSizePx.floatValue * sx
}

/**
 * Height counterpart of baseDisplayWidth: for ratio 0.75 and a 300 px preview this gives 400 px,
 * while a landscape image keeps the preview height.
 */
private fun baseDisplayHeight(imageRatio: Float, baseSizePx: MutableFloatState): Float {
    val sy = max(1f, 1f / imageRatio)
    return baseSizePx.floatValue * sy
}

/**
 * How far the scaled image overhangs the preview horizontally: ratio 1.5, base 300 px and zoom 2
 * give 900 - 300 = 600 px of travel; at zoom 1 on a square image the range is 0.
 */
private fun panRangeX(imageRatio: Float, baseSizePx: MutableFloatState, zoom: MutableFloatState): Float {
    val scaledWidth = baseDisplayWidth(imageRatio, baseSizePx) * zoom.floatValue
    return abs(scaledWidth - baseSizePx.floatValue)
}

/**
 * Vertical overhang: with ratio 1.5, base 300 px and zoom 2 the height is 600 px, so the range is
 * 300 px.
 */
private fun panRangeY(imageRatio: Float, baseSizePx: MutableFloatState, zoom: MutableFloatState): Float {
    val scaledHeight = baseDisplayHeight(imageRatio, baseSizePx) * zoom.floatValue
    return abs(scaledHeight - baseSizePx.floatValue)
}

/**
 * The image is centered, so the overhang splits evenly and each offset may move at most half its
 * range either way; with the 600 by 300 px ranges above, offsetX is held to ±300 and offsetY to
 * ±150, which keeps the preview square covered by the image.
 */
internal fun clampOffsets(
    imageRatio: Float,
    baseSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState
) {
    val maxX = panRangeX(imageRatio, baseSizePx, zoom) / 2f
    val maxY = panRangeY(imageRatio, baseSizePx, zoom) / 2f
    offsetX.floatValue = offsetX.floatValue.coerceIn(-maxX, maxX)
    offsetY.floatValue = offsetY.floatValue.coerceIn(-maxY, maxY)
}

/**
 * Maps offsetX onto 0 to 100 across the pan range: with a range of 600, an offset of -300 gives
 * 100, 0 gives 50 and +300 gives 0. A positive offset shifts the image right and reveals its left
 * part, so 0 means the left edge. A range under 0.01 px has nothing to pan and returns 50 so it
 * never divides by zero.
 */
private fun toHorizontalPercent(
    imageRatio: Float,
    baseSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offsetX: MutableFloatState
): Float {
    val range = panRangeX(imageRatio, baseSizePx, zoom)
    return if (range < 0.01f) 50f
    else ((0.5f - (offsetX.floatValue / range)) * 100f).coerceIn(0f, 100f)
}

/**
 * Same mapping for offsetY, where 0 means the top edge of the image is showing and 100 the bottom.
 */
private fun toVerticalPercent(
    imageRatio: Float,
    baseSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offsetY: MutableFloatState
): Float {
    val range = panRangeY(imageRatio, baseSizePx, zoom)
    return if (range < 0.01f) 50f
    else ((0.5f - (offsetY.floatValue / range)) * 100f).coerceIn(0f, 100f)
}

/**
 * Crop screen: onDismiss closes without a result, and onConfirm receives zoom, horizontal percent
 * and vertical percent. While isLoading is true, every dismissal path and both action buttons are
 * inert.
 */
@Composable
fun PhotoCropDialog(
    uri: Uri,
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (Float, Float, Float) -> Unit
) {
    val context = LocalContext.current
    val density = LocalDensity.current

    // Keyed on uri so the two content resolver reads run once per image rather than on every
    // recomposition; they run synchronously during composition.
    val (imageWidth, imageHeight) = remember(uri) { getImageDimensions(context, uri) }
    val imageRatio = remember(imageWidth, imageHeight) {
        if (imageHeight > 0) imageWidth.toFloat() / imageHeight.toFloat() else 1f
    }

    // The live framing, kept across recompositions. Drawing reads them inside graphicsLayer, so
    // drags redraw the layer; the zoom badge also reads zoom and offsets, so that part recomposes.
    val zoom = remember { mutableFloatStateOf(1f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    // Starts as a 300 dp guess converted to pixels; the SideEffect in the crop area replaces it
    // with the measured preview side after the first composition.
    val baseSizePx = remember { mutableFloatStateOf(with(density) { 300.dp.toPx() }) }

    // Back press and onDismissRequest are ignored while saving, taps outside never dismiss, and
    // the platform width limit is turned off so the content can fill the screen.
    Dialog(
        onDismissRequest = { if (!isLoading) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = !isLoading,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        val view = LocalView.current
        // The dialog's window is not reachable from composition directly, so the code walks the
        // View parents of the dialog content until it finds the DialogWindowProvider. It then
        // turns off decor fitting so content draws behind the system bars; statusBarsPadding and
        // the navigation bar inset below add the spacing back.
        DisposableEffect(view) {
            // پیدا کردن پنجره دیالوگ در والدهای View
            var parent: ViewParent? = view.parent
            while (parent != null && parent !is DialogWindowProvider) {
                parent = parent.parent
            }
            (parent as? DialogWindowProvider)?.window?.let { window ->
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
            // The window setting is not reverted when the effect leaves, so there is nothing to
            // dispose.
            onDispose { }
        }

        // Forces right-to-left layout for the Persian labels regardless of device locale, so Start
        // and End and SpaceBetween place the title on the right and the close button on the left.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                ) {
                    // هدر صفحه
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            Text(
                                text = "برش و تنظیم عکس",
                                color = CropTextPrimary,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                            Spacer(modifier = Modifier.height(3.dp))
                            Text(
                                text = "برای تنظیم، تصویر را جابه‌جا یا زوم کنید",
                                color = CropTextSecondary,
                                fontSize = 12.5.sp,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        // Uses the same loading guard as the other dismissal paths, so closing
                        // mid-save does nothing.
                        IconButton(
                            onClick = { if (!isLoading) onDismiss() },
                            modifier = Modifier
                                .size(38.dp)
                                .background(Color(0xFFF3F4F6), RoundedCornerShape(8.dp))
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = null,
                                tint = CropCancelText
                            )
                        }
                    }

                    // ناحیه کراپ Pan و Zoom
                    BoxWithConstraints(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .pointerInput(imageRatio) {
                                // Keyed on imageRatio so the detector restarts with the current
                                // ratio in its closure. Zoom is clamped to 1 to 3 and offsets are
                                // re-clamped before the pan is added, so zooming out pulls an
                                // offset into the smaller range first; the second clamp then
                                // bounds the pan itself.
                                detectTransformGestures(
                                    onGesture = { _, pan, gestureZoom, _ ->
                                        zoom.floatValue = (zoom.floatValue * gestureZoom).coerceIn(1f, 3f)
                                        clampOffsets(imageRatio, baseSizePx, zoom, offsetX, offsetY)
                                        offsetX.floatValue += pan.x
                                        offsetY.floatValue += pan.y
                                        clampOffsets(imageRatio, baseSizePx, zoom, offsetX, offsetY)
                                    }
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Constraints are in pixels; the crop area takes all height left by the
                        // header, badge and buttons via weight(1f).
                        val boxWidth = constraints.maxWidth.toFloat()
                        val boxHeight = constraints.maxHeight.toFloat()
                        val maxAvailable = min(boxWidth, boxHeight)
                        // The preview takes 78% of the smaller side, with a floor of 120 px: a
                        // 1080 by 1400 px area gives 842.4 px.
                        val previewSizePx = (maxAvailable * 0.78f).coerceAtLeast(120f)

                        // Runs after each successful composition, so gesture clamping and the
                        // percent conversion use the size actually laid out rather than the 300 dp
                        // guess.
                        SideEffect {
                            baseSizePx.floatValue = previewSizePx
                        }

                        val previewSizeDp = with(density) { previewSizePx.toDp() }

                        // چارچوب کارت گرد تصویر پروفایل
                        val outerShape = RoundedCornerShape(34.dp)
                        val innerShape = RoundedCornerShape(26.dp)

                        // The outer ring is 24 dp larger than the preview, leaving a 12 dp green
                        // band on each side around the white card.
                        Box(
                            modifier = Modifier
                                .size(previewSizeDp + 24.dp)
                                .clip(outerShape)
                                .background(CropGreenLightRing),
                            contentAlignment = Alignment.Center
                        ) {
                            // لایه سفید داخلی کارت
                            Box(
                                modifier = Modifier
                                    .size(previewSizeDp)
                                    .shadow(elevation = 6.dp, shape = innerShape)
                                    .clip(innerShape)
                                    .background(Color.White)
                                    .border(3.5.dp, Color.White, innerShape),
                                contentAlignment = Alignment.Center
                            ) {
                                // تصویر انتخابی
                                SubcomposeAsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(uri)
                                        .crossfade(true)
                                        .build(),
                                    contentDescription = "تصویر انتخابی",
                                    modifier = Modifier
                                        .requiredSize(
                                            previewSizeDp * max(1f, imageRatio),
                                            previewSizeDp * max(1f, 1f / imageRatio)
                                        )
                                        .graphicsLayer {
                                            // requiredSize lets the image box exceed the card at
                                            // its zoom-1 display size, and the clip on the inner
                                            // Box hides the overflow. The layer scales about its
                                            // center by default, so zoom keeps the image centered
                                            // as the pan-range math assumes. ContentScale.Crop
                                            // fills that box, whose aspect already matches the
                                            // image.
                                            scaleX = zoom.floatValue.coerceIn(0.5f, 3f)
                                            scaleY = zoom.floatValue.coerceIn(0.5f, 3f)
                                            translationX = offsetX.floatValue
                                            translationY = offsetY.floatValue
                                        },
                                    loading = {
                                        Box(
                                            modifier = Modifier.fillMaxSize().background(Color(0xFFF3F0FA)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Shown while the image loads, over a light tinted
                                            // fill covering the image box.
                                            CircularProgressIndicator(
                                                modifier = Modifier.size(24.dp),
                                                color = CropPrimaryPurple,
                                                strokeWidth = 2.5.dp
                                            )
                                        }
                                    },
                                    error = {
                                        Box(
                                            modifier = Modifier.fillMaxSize().background(Color(0xFFF3F0FA)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Shown when the image fails to load; the framing
                                            // controls still work on the empty box.
                                            Icon(
                                                imageVector = Icons.Default.AddAPhoto,
                                                contentDescription = null,
                                                modifier = Modifier.size(34.dp),
                                                tint = Color(0xFF8A82A6)
                                            )
                                        }
                                    },
                                    contentScale = ContentScale.Crop
                                )
                            }

                            // نشان گل در گوشه کارت
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(end = 6.dp, bottom = 6.dp)
                                    .size(36.dp)
                                    .shadow(elevation = 3.dp, shape = CircleShape)
                                    .clip(CircleShape)
                                    .background(CropGreenAccent)
                                    .border(2.5.dp, Color.White, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                // Decorative corner badge, placed at the end corner, which is the
                                // bottom left under the right-to-left layout.
                                Icon(
                                    imageVector = Icons.Outlined.Spa,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = Color.White
                                )
                            }
                        }
                    }

                    // نشان وضعیت بزرگ‌نمایی
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Zoom readout formatted with Locale.US so the decimal separator and
                        // digits stay fixed across device locales, for example 1.5×.
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = CropBadgeBg,
                            border = BorderStroke(1.dp, Color(0xFFDCE2FA))
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // مقدار فعلی بزرگ‌نمایی
                                Text(
                                    text = "بزرگ‌نمایی: ${String.format(Locale.US, "%.1f", zoom.floatValue)}×",
                                    color = CropBadgeText,
                                    fontSize = 13.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )

                                // The reset action appears only once the framing has moved off its
                                // start: zoom differs from 1 by over 0.05 or an offset exceeds 1
                                // px, which hides tiny drift.
                                if (abs(zoom.floatValue - 1f) > 0.05f || abs(offsetX.floatValue) > 1f || abs(offsetY.floatValue) > 1f) {
                                    Spacer(modifier = Modifier.width(10.dp))
                                    Box(
                                        modifier = Modifier
                                            .width(1.dp)
                                            .height(14.dp)
                                            .background(CropBadgeText.copy(alpha = 0.3f))
                                    )
                                    Spacer(modifier = Modifier.width(10.dp))
                                    Text(
                                        text = "بازنشانی",
                                        modifier = Modifier.clickable {
                                            // Returning to zoom 1 and zero offsets needs no clamp,
                                            // since zero is inside every pan range.
                                            zoom.floatValue = 1f
                                            offsetX.floatValue = 0f
                                            offsetY.floatValue = 0f
                                        },
                                        color = CropPrimaryPurple,
                                        fontSize = 12.5.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                            }
                        }
                    }

                    // باتن‌های اقدام پایین اسکرین
                    val bottomSpacePadding = maxOf(
                        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() + 24.dp,
                        84.dp
                    )

                    // The bottom padding is the navigation bar height plus 24 dp but at least 84
                    // dp; a 48 dp bar gives 72 dp, so 84 dp is used. Save reads zoom and computes
                    // both percentages at tap time from the current states and the measured
                    // preview size.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                            .padding(top = 10.dp, bottom = bottomSpacePadding),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // دکمه ذخیره
                        Button(
                            onClick = {
                                onConfirm(
                                    zoom.floatValue,
                                    toHorizontalPercent(imageRatio, baseSizePx, zoom, offsetX),
                                    toVerticalPercent(imageRatio, baseSizePx, zoom, offsetY)
                                )
                            },
                            modifier = Modifier.weight(1f).height(50.dp),
                            enabled = !isLoading,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = CropPrimaryPurple,
                                disabledContainerColor = CropPrimaryPurple.copy(alpha = 0.5f)
                            ),
                            contentPadding = PaddingValues(horizontal = 12.dp)
                        ) {
                            // While saving, the label is swapped for a spinner, and the disabled
                            // button dims to half-opacity purple.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(20.dp),
                                    color = Color.White,
                                    strokeWidth = 2.dp
                                )
                            } else {
                                Row(
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Check,
                                        contentDescription = null,
                                        modifier = Modifier.size(19.dp),
                                        tint = Color.White
                                    )
                                    Spacer(modifier = Modifier.width(6.dp))
                                    Text(
                                        text = "ذخیره عکس",
                                        color = Color.White,
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                            }
                        }

                        // دکمه انصراف سفید با حاشیه
                        OutlinedButton(
                            onClick = { if (!isLoading) onDismiss() },
                            modifier = Modifier.weight(1f).height(50.dp),
                            enabled = !isLoading,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.White,
                                contentColor = CropCancelText
                            ),
                            border = BorderStroke(1.5.dp, CropCancelBorder),
                            contentPadding = PaddingValues(horizontal = 12.dp)
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = null,
                                    modifier = Modifier.size(19.dp),
                                    tint = CropCancelText
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = "انصراف",
                                    color = CropCancelText,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Produces a 1024 by 1024 JPEG at quality 90 from the image at uri, using the zoom and percentages
 * produced by PhotoCropDialog. Decoding and encoding run on the IO dispatcher. A decode failure
 * throws IllegalStateException with IMAGE_DECODE_FAILED, and a failed compress throws from check.
 */
suspend fun createCroppedAvatar(
    context: Context,
    uri: Uri,
    zoom: Float,
    horizontalPercent: Float,
    verticalPercent: Float
): ByteArray = withContext(Dispatchers.IO) {
    // On API 28 and up, ImageDecoder decodes the full image; the lambda configures the decoder
    // before pixels are allocated.
    val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        android.graphics.ImageDecoder.decodeBitmap(
            android.graphics.ImageDecoder.createSource(context.contentResolver, uri)
        ) { decoder, _, _ ->
            decoder.isMutableRequired = true
            // Software allocation keeps the pixels in memory so the bitmap can be cut with
            // Bitmap.createBitmap and drawn on a software Canvas; a hardware bitmap cannot be
            // drawn into a software canvas.
            decoder.allocator = android.graphics.ImageDecoder.ALLOCATOR_SOFTWARE
        }
    } else {
        // Below API 28, MediaStore.getBitmap is tried first, with a plain stream decode if it
        // returns null; either result being null reaches the error below.
        @Suppress("DEPRECATION")
        android.provider.MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            ?: context.contentResolver.openInputStream(uri)?.use { android.graphics.BitmapFactory.decodeStream(it) }
    } ?: error("IMAGE_DECODE_FAILED")

    // The dialog only yields zoom from 1 to 3, but values down to 0.5 are accepted here and
    // handled by the second branch.
    val safeZoom = zoom.coerceIn(0.5f, 3f)

    val outputSizePx = 1024

    // Below 1 the crop square would be larger than the image, so that case draws the shrunken
    // image on a white canvas instead.
    val outBitmap = if (safeZoom >= 1f) {
        // zoom >= 1: crop a square region of the source at the chosen position and scale it
        val minDim = min(source.width, source.height)
        // Side of the square to cut from the source: a 4000 by 3000 image at zoom 2 gives 3000 / 2
        // = 1500 px, kept between 1 and the shorter side.
        val cropSquareSize = (minDim / safeZoom).roundToInt().coerceAtLeast(1).coerceAtMost(minDim)
        // How far the square can slide in each axis: 2500 px across and 1500 px down in the
        // example above.
        val maxOffsetX = (source.width - cropSquareSize).coerceAtLeast(0)
        val maxOffsetY = (source.height - cropSquareSize).coerceAtLeast(0)

        // Percent 0 places the square at the left or top edge and 100 at the right or bottom,
        // matching the dialog's mapping. At 50 and 50 the example crops from (1250, 750), the
        // centered square.
        val cropX = ((horizontalPercent / 100f).coerceIn(0f, 1f) * maxOffsetX).roundToInt().coerceIn(0, maxOffsetX)
        val cropY = ((verticalPercent / 100f).coerceIn(0f, 1f) * maxOffsetY).roundToInt().coerceIn(0, maxOffsetY)

        // Both crop origins and the side are clamped so the region always lies inside the source,
        // as createBitmap requires.
        val cropped = android.graphics.Bitmap.createBitmap(source, cropX, cropY, cropSquareSize, cropSquareSize)
        // The cut square is scaled with filtering to the fixed 1024 px output, up or down as
        // needed.
        android.graphics.Bitmap.createScaledBitmap(cropped, outputSizePx, outputSizePx, true)
    } else {
        // zoom < 1: draw the scaled image onto a white square canvas
        val outBitmap = android.graphics.Bitmap.createBitmap(outputSizePx, outputSizePx, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(outBitmap)
        canvas.drawColor(android.graphics.Color.WHITE)

        // Zoom-out case, worked for a 4000 by 3000 source at zoom 0.5: sx is 1.333 and sy is 1, as
        // in the preview helpers.
        val imageRatio = source.width.toFloat() / source.height.toFloat()
        val sx = max(1f, imageRatio)
        val sy = max(1f, 1f / imageRatio)

        // Pan ranges are fractions of the output side: |1.333 × 0.5 - 1| = 0.333 across and |1 ×
        // 0.5 - 1| = 0.5 down.
        val panRangeX = abs(sx * safeZoom - 1f)
        val panRangeY = abs(sy * safeZoom - 1f)

        // Percent 50 gives offset 0; percent 0 gives 0.5 × 0.333 × 1024 ≈ 171 px, pushing the
        // image toward the right as in the preview.
        val offsetPxX = (0.5f - (horizontalPercent / 100f)) * panRangeX * outputSizePx
        val offsetPxY = (0.5f - (verticalPercent / 100f)) * panRangeY * outputSizePx

        // baseScale makes the shorter side fill the output (1024 / 3000 ≈ 0.341), and zoom 0.5
        // halves it, drawing the image at about 683 by 512 px.
        val baseScale = outputSizePx.toFloat() / min(source.width, source.height).toFloat()
        val finalScale = baseScale * safeZoom

        // Order matters with post operations: the source center is moved to the origin, scaled
        // there, then moved to the output center plus the pan offset, so zoom shrinks the image
        // about its own center.
        val matrix = android.graphics.Matrix().apply {
            postTranslate(-source.width / 2f, -source.height / 2f)
            postScale(finalScale, finalScale)
            postTranslate(offsetPxX + outputSizePx / 2f, offsetPxY + outputSizePx / 2f)
        }

        // Filtering smooths the downscaled image; the area the image does not cover keeps the
        // white fill.
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG or android.graphics.Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(source, matrix, paint)
        outBitmap
    }

    // The stream is in memory, so use only wraps the close; the returned array is the whole JPEG.
    ByteArrayOutputStream().use { outputStream ->
        val success = outBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, outputStream)
        // compress returns false when encoding fails, and check turns that into an
        // IllegalStateException instead of returning partial bytes.
        check(success)
        outputStream.toByteArray()
    }
}
