/*
 * Turns a picked image URI into a JPEG multipart part, uploads it through the view model and hands
 * the outcome back to that view model. Decoding and compression run in the caller's coroutine
 * context; only the toast and the result callbacks switch to the main dispatcher.
 */
package com.example.ui.features.mygroup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun uploadGroupPhoto(
    context: Context,
    uri: Uri,
    model: MyGroupViewModel,
    groupId: String
) {
    // Any decode or compress failure is reported in a toast and the upload is skipped;
    // cancellation propagates.
    val bytes = runCatching {
        // ImageDecoder exists from API 28 (P); older devices use the MediaStore path below.
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The header listener asks for a mutable bitmap; no resizing is requested, so the
            // image decodes at full size.
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri)) { decoder, _, _ ->
                decoder.setMutableRequired(true)
            }
        } else {
            // If getBitmap yields null, the raw stream is decoded instead; null from both reaches
            // error(), which leads to the toast path.
            MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                ?: context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)
                }
        } ?: error("Failed to decode image")

        // JPEG at quality 85 of 100, with the whole encoded image held in memory.
        ByteArrayOutputStream().let { output ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output)
            output.toByteArray()
        }
    }.getOrElse { e ->
        if (e is CancellationException) throw e
        // Toasts must be shown on the main thread.
        withContext(Dispatchers.Main) {
            Toast.makeText(context, "خطا در آپلود عکس", Toast.LENGTH_SHORT).show()
        }
        // Exits uploadGroupPhoto itself, because getOrElse is inline.
        return
    }

    // Every upload uses form field "file" and the same filename.
    val part = MultipartBody.Part.createFormData(
        name = "file",
        filename = "group_avatar.jpg",
        body = bytes.toRequestBody("image/jpeg".toMediaType())
    )

    // Each of the three NetworkResult cases is handed to its own view-model callback on the main
    // dispatcher.
    when (val result = safeApiCall { model.uploadGroupPhotoRequest(groupId, part) }) {
        is NetworkResult.Success -> withContext(Dispatchers.Main) {
            model.showGroupPhotoUploaded()
        }
        is NetworkResult.Error -> withContext(Dispatchers.Main) {
            model.showGroupPhotoError(result)
        }
        is NetworkResult.Exception -> withContext(Dispatchers.Main) {
            model.showGroupPhotoException()
        }
    }
}
