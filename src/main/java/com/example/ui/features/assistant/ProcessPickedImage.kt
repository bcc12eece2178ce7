/*
 * Loads an image from a content Uri, shrinks it so neither side exceeds 1024 pixels, re-encodes it
 * as JPEG at quality 80 and stores both the Uri string and a base64 data URI in the UI state. A
 * stream or decode that yields null leaves the state unchanged, and exceptions are only logged.
 */
package com.example.ui.features.assistant

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.update

internal suspend fun SmartAssistantViewModel.processPickedImage(context: Context, uri: Uri) {
    try {
        val inputStream = context.contentResolver.openInputStream(uri)
        // use closes the stream; bitmap is null when the resolver returns no stream or the data
        // cannot be decoded.
        var bitmap = inputStream?.use { BitmapFactory.decodeStream(it) }
        if (bitmap != null) {
            val maxDim = 1024
            val width = bitmap.width
            val height = bitmap.height
            if (width > maxDim || height > maxDim) {
                // The smaller ratio fits both sides while keeping the aspect ratio, e.g. 2048x1536
                // gives min(0.5, 0.667) = 0.5, producing 1024x768.
                val ratio = Math.min(maxDim.toFloat() / width, maxDim.toFloat() / height)
                val newWidth = (width * ratio).toInt()
                val newHeight = (height * ratio).toInt()
                bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            }
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            // NO_WRAP keeps the encoded text free of line breaks so the prefixed string stays one
            // continuous data URI.
            val base64Str = "data:image/jpeg;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
            _uiState.update { it.copy(selectedImageUri = uri.toString(), selectedImageBase64 = base64Str) }
        }
    } catch (e: Exception) {
        Log.e("SmartAssistant", "Error processing picked image: ${e.message}")
    }
}
