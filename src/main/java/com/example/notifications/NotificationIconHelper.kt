package com.example.notifications

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import com.example.R

/**
 * Builds notification artwork. Callers must handle a null bitmap.
 */
object NotificationIconHelper {
    
    // Brand purple color as ARGB
    const val BRAND_PURPLE_COLOR = 0xFF5020F9.toInt()
    
    /**
     * Creates a bitmap of the logo on a purple rounded rectangle background
     * for use in notifications and other contexts where the logo needs to be visible
     */
    fun createPurpleBackgroundLogo(context: Context): Bitmap? {
        // Any exception during drawing yields null instead of crashing the notification path.
        return try {
            val size = 192 // Size of the generated bitmap
            // 192 × 192 ARGB_8888 takes 147,456 bytes. Pixels outside the rounded rectangle stay
            // transparent.
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = BRAND_PURPLE_COLOR
            paint.style = Paint.Style.FILL
            
            // Draw rounded rectangle background
            val cornerRadius = size * 0.22f // 22% corner radius
            // The radius is 192 × 0.22 = 42.24 px.
            canvas.drawRoundRect(0f, 0f, size.toFloat(), size.toFloat(), cornerRadius, cornerRadius, paint)
            
            // Get the logo drawable
            val logoDrawable = ContextCompat.getDrawable(context, R.drawable.logo)
            
            if (logoDrawable != null) {
                // Logo size in pixels, centred on the background
                val logoSize = 130
                // (192 − 130) / 2 = 31, so the logo occupies 31..161 on both axes.
                val logoOffset = (size - logoSize) / 2
                
                // Set logo drawable bounds
                logoDrawable.setBounds(
                    logoOffset,
                    logoOffset,
                    logoOffset + logoSize,
                    logoOffset + logoSize
                )
                
                // Draw the logo
                logoDrawable.draw(canvas)
            } else {
                // Fallback: if the drawable can't be loaded, try using BitmapFactory
                val logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo)
                // If decoding also fails, the purple background is returned without a logo.
                if (logoBitmap != null) {
                    val logoSize = 130
                    val logoOffset = (size - logoSize) / 2
                    val logoRect = Rect(
                        logoOffset,
                        logoOffset,
                        logoOffset + logoSize,
                        logoOffset + logoSize
                    )
                    
                    // FILTER_BITMAP_FLAG smooths the scaling of the source bitmap into the 130 px
                    // rectangle.
                    val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                    canvas.drawBitmap(logoBitmap, null, logoRect, bitmapPaint)
                }
            }
            
            bitmap
        } catch (e: Exception) {
            // No icon if anything fails
            null
        }
    }
}
