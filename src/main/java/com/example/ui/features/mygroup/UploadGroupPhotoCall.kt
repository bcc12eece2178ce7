/*
 * Wraps a suspend call that uploads an already prepared multipart part as the group's profile
 * image.
 */
package com.example.ui.features.mygroup

import okhttp3.MultipartBody

internal class UploadGroupPhotoCall(
    private val model: MyGroupViewModel,
    private val groupId: String,
    private val part: MultipartBody.Part
) {
    suspend operator fun invoke() = model.api.uploadGroupProfileImage(groupId, part)
}
