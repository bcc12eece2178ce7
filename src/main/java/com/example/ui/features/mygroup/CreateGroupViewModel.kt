/*
 * Holds the create-group form state and turns it into a group-creation request, with an optional
 * photo upload afterwards. Input handlers write into one immutable state snapshot exposed as a
 * StateFlow. submit takes a copy of that state, creates the group, and only when the server
 * returns an id uploads the chosen picture. The picture is decoded, shrunk, JPEG-encoded and sent
 * as multipart off the main thread.
 */
package com.example.ui.features.mygroup

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.network.ApiClient
import com.example.network.CreateGroupDto
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateGroupViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * All changes go through update with copy, so each collector sees a complete new
     * CreateGroupUiState and never a half-edited one.
     */
    private val _uiState = MutableStateFlow(CreateGroupUiState())
    val uiState: StateFlow<CreateGroupUiState> = _uiState.asStateFlow()

    fun onNameChange(newName: String) {
        // Input over 100 characters is dropped whole, not truncated, so the field keeps its
        // previous value. A valid edit also clears any shown error.
        if (newName.length <= 100) {
            _uiState.update { it.copy(name = newName, error = null) }
        }
    }

    fun onDescriptionChange(newDesc: String) {
        // Over 200 characters the edit is ignored. Unlike a name edit, this leaves any current
        // error in place.
        if (newDesc.length <= 200) {
            _uiState.update { it.copy(description = newDesc) }
        }
    }

    fun onTypeChange(isPublic: Boolean) {
        _uiState.update { it.copy(isPublic = isPublic) }
    }

    fun onInviteByLinkChange(enabled: Boolean) {
        _uiState.update { it.copy(inviteByLink = enabled) }
    }

    fun onImageSelected(uri: Uri?) {
        _uiState.update { it.copy(selectedImageUri = uri) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun submit(context: Context, onSuccess: () -> Unit) {
        // The snapshot is read before launching, so edits made while the request is in flight do
        // not change what is sent.
        val currentState = _uiState.value
        if (!currentState.canSubmit) return

        viewModelScope.launch {
            // isSubmitting is set inside the coroutine and reset on every branch of the when
            // below.
            _uiState.update { it.copy(isSubmitting = true, error = null) }

            // Step 1: Create Group using safeApiCall
            val createResult = safeApiCall {
                ApiClient.apiService.createGroup(
                    CreateGroupDto(
                        name = currentState.name.trim(),
                        description = currentState.description.trim().takeIf { it.isNotBlank() },
                        defaultDiscountPercent = 30, // Fixed default
                        isPublic = currentState.isPublic
                    )
                )
            }

            when (createResult) {
                is NetworkResult.Success -> {
                    // The body may be null. The group is still treated as created, and only the
                    // photo step is skipped.
                    val createdGroup = createResult.data.body
                    val groupId = createdGroup?.id

                    // The upload is suspended on here, so onSuccess runs only after the photo
                    // attempt finishes, whatever its outcome.
                    if (groupId != null && currentState.selectedImageUri != null) {
                        // Step 2: Upload the photo
                        uploadGroupPhoto(context, groupId, currentState.selectedImageUri)
                    }

                    _uiState.update { it.copy(isSubmitting = false, isSuccess = true) }
                    onSuccess()
                }
                is NetworkResult.Error -> {
                    // The server message is shown when present. Otherwise a fixed fallback text is
                    // used.
                    _uiState.update { 
                        it.copy(
                            isSubmitting = false, 
                            error = createResult.message ?: "خطا در ساخت گروه"
                        ) 
                    }
                }
                is NetworkResult.Exception -> {
                    // Exceptions get a separate fixed message, distinct from server errors.
                    _uiState.update { 
                        it.copy(
                            isSubmitting = false, 
                            error = "ارتباط با سرور برقرار نشد"
                        ) 
                    }
                }
            }
        }
    }

    private suspend fun uploadGroupPhoto(context: Context, groupId: String, uri: Uri) {
        // Decoding, scaling and encoding a full-size image is heavy work, so it runs on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
            // A failed compression skips the upload and is reported in a toast
            val compressedBytes = runCatching { compressImage(context, uri) }.getOrNull()
            if (compressedBytes == null) {
                // Toast must be shown from the main thread, hence the switch back before
                // returning.
                withContext(Dispatchers.Main) { Toast.makeText(context, "خطا در آپلود عکس", Toast.LENGTH_SHORT).show() }
                return@withContext
            }

            // Create RequestBody and Multipart.Part
            val requestFile = compressedBytes.toRequestBody("image/jpeg".toMediaType())
            val multipartBody = MultipartBody.Part.createFormData(
                "file",
                "group_avatar.jpg",
                requestFile
            )

            safeApiCall {
                ApiClient.apiService.uploadGroupProfileImage(groupId, multipartBody)
            }
        }
    }

    private fun compressImage(context: Context, uri: Uri): ByteArray {
        val bitmap: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            // Requesting a mutable bitmap rules out a hardware bitmap, whose pixels scaling and
            // compress cannot read.
            ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                decoder.isMutableRequired = true
            }
        } else {
            // Before API 28 the deprecated MediaStore call is tried first, then a raw stream
            // decode. If both yield null, the throw is caught by runCatching in uploadGroupPhoto.
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(context.contentResolver, uri) 
                ?: context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalStateException("Failed to decode image")
        }

        // Resize image to max 1024px
        val scaleFactor = if (bitmap.width > 1024 || bitmap.height > 1024) {
            // The longer side sets the scale. For 3000×2000 it is 1024/3000 ≈ 0.341, giving
            // 1024×682.
            1024f / maxOf(bitmap.width, bitmap.height)
        } else {
            1f
        }

        val resizedBitmap = if (scaleFactor < 1f) {
            // coerceAtLeast keeps very thin images valid. For 5000×2 the height is 2×0.2048 → 0,
            // so it becomes 1.
            val width = (bitmap.width * scaleFactor).toInt().coerceAtLeast(1)
            val height = (bitmap.height * scaleFactor).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(bitmap, width, height, true)
        } else {
            bitmap
        }

        ByteArrayOutputStream().use { outStream ->
            val quality = 85
            // check throws IllegalStateException when encoding fails, which also ends in the toast
            // path.
            check(resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream))
            // Returning inside use still closes the stream before the bytes reach the caller.
            return outStream.toByteArray()
        }
    }
}
