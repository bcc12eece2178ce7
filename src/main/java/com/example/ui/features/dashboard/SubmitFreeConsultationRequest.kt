/*
 * Sends a free consultation request and reports the outcome through the caller's Compose state
 * holders and Toasts. isSubmitting is cleared once the call returns. isAccepted is set on success,
 * or on a 400 error whose business code or message marks an earlier request.
 */
package com.example.ui.features.dashboard

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.safeApiCall

internal suspend fun submitFreeConsultationRequest(
    context: Context,
    isSubmitting: MutableState<Boolean>,
    isAccepted: MutableState<Boolean>
) {
    // Results come back as Success, Error or Exception, and the when below handles each of them.
    val result = safeApiCall { ApiClient.apiService.createFreeConsultationRequest() }
    // The flag is cleared before branching, so every result kind resets it.
    isSubmitting.value = false
    when (result) {
        is NetworkResult.Success -> {
            isAccepted.value = true
            Toast.makeText(context, "به زودی مشاور تو باهات تماس خواهد گرفت.", Toast.LENGTH_LONG).show()
        }
        is NetworkResult.Error -> {
            // ۴۰۰: اگر قبلاً ثبت شده، همان حالت موفقیت را نمایش بده.
            if (result.code == 400 &&
                (result.businessCode == "FREE_CONSULTATION_ALREADY_REQUESTED" ||
                    result.message?.contains("ALREADY", ignoreCase = true) == true ||
                    result.message?.contains("قبلاً") == true)
            ) {
                isAccepted.value = true
                // Shows the server message unless it is blank or contains the excluded marker;
                // otherwise shows the fixed fallback text.
                Toast.makeText(
                    context,
                    result.message?.takeIf { it.isNotBlank() && !it.contains("نامعتبر") }
                        ?: "شما قبلاً درخواست مشاوره رایگان خود را ثبت کرده‌اید.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    context,
                    result.message?.takeIf { it.isNotBlank() } ?: "خطا در ثبت درخواست مشاوره",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        is NetworkResult.Exception -> {
            // Every Exception result gets the same fixed connection error text.
            Toast.makeText(context, "خطا در ارتباط با سرور. لطفاً اتصال اینترنت خود را بررسی کنید.", Toast.LENGTH_LONG).show()
        }
    }
}
