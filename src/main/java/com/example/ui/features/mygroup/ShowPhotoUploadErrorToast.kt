/*
 * Shows a short toast for a failed photo upload, with the error's message or, when that is null, a
 * fixed fallback text.
 */
package com.example.ui.features.mygroup

import android.app.Application
import android.widget.Toast

import com.example.network.NetworkResult

internal class ShowPhotoUploadErrorToast(
    private val model: MyGroupViewModel,
    private val result: NetworkResult.Error
) {
    fun show() {
        Toast.makeText(
            model.getApplication<Application>(),
            result.message ?: "خطا در آپلود عکس",
            Toast.LENGTH_SHORT
        ).show()
    }
}
