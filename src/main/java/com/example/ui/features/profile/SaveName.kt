/*
 * Sends the trimmed full name to the server and applies the returned user to the caller's profile
 * state and to storage via persistProfile. The saving flag covers the call; failures only set
 * nameError and leave the dialog open.
 */
package com.example.ui.features.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.network.NetworkResult
import com.example.network.TokenManager
import com.example.network.UserDto
import com.example.network.safeApiCall

internal suspend fun saveName(
    context: Context,
    savingName: MutableState<Boolean>,
    trimmed: String,
    profile: MutableState<UserDto?>,
    tokenManager: TokenManager,
    showEditNameDialog: MutableState<Boolean>,
    nameError: MutableState<String?>
) {
    savingName.value = true
    val result = safeApiCall { updateNameRequest(trimmed) }

    when (result) {
        is NetworkResult.Success -> {
            val updatedProfile = result.data.body
            // A success with no body still closes the dialog and shows the toast, but leaves
            // profile state and stored data untouched.
            if (updatedProfile != null) {
                profile.value = updatedProfile
                persistProfile(tokenManager, updatedProfile)
            }
            showEditNameDialog.value = false
            Toast.makeText(context, "نام با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show()
        }
        is NetworkResult.Error -> nameError.value = result.message ?: "خطا در به\u200cروزرسانی نام"
        is NetworkResult.Exception -> nameError.value = "عدم برقراری ارتباط با سرور"
    }

    savingName.value = false
}
