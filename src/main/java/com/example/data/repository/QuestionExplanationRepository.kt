/*
 * Sends a question-explanation request on the IO dispatcher and turns every outcome into a
 * QuestionExplanationResult instead of throwing. A successful response with a non-blank
 * realExplanation becomes Success. A blank body, an HTTP error status, a 45-second timeout or an
 * exception each becomes Error with a fixed user-facing message.
 */
package com.example.data.repository

import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.dto.QuestionExplanationRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class QuestionExplanationRepository(
    private val apiService: ApiService = ApiClient.apiService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun explainQuestion(
        userPrompt: String,
        questionText: String,
        answerExplanation: String,
        grade: String? = null,
        subject: String? = null
    ): QuestionExplanationResult = withContext(ioDispatcher) {
        try {
            // A null result means the request timed out
            val result = withTimeoutOrNull(45000L) {
                // The 45000 ms limit covers the whole network call, so a slow response yields null
                // from withTimeoutOrNull rather than an exception.
                val response = apiService.explainQuestion(
                    QuestionExplanationRequest(
                        questionText = questionText,
                        answerExplanation = answerExplanation,
                        userPrompt = userPrompt,
                        grade = grade,
                        subject = subject
                    )
                )

                if (response.isSuccessful) {
                    val body = response.body()
                    val explanation = body?.realExplanation
                    // A 2xx status is still reported as an Error when the body is missing or
                    // realExplanation is null, empty or whitespace-only.
                    if (!explanation.isNullOrBlank()) {
                        QuestionExplanationResult.Success(explanation)
                    } else {
                        QuestionExplanationResult.Error("پاسخی از هوش مصنوعی دریافت نشد.")
                    }
                } else {
                    val errorCode = response.code()
                    // Only 400, 401, 429 and 503 get their own messages; any other non-2xx code,
                    // such as 500, falls to the generic message with the code appended.
                    when (errorCode) {
                        400 -> QuestionExplanationResult.Error("اطلاعات ارسال‌شده برای تحلیل سوال کامل نیست.")
                        401 -> QuestionExplanationResult.Error("برای استفاده از هوش مصنوعی، لطفاً وارد حساب کاربری خود شوید.")
                        429 -> QuestionExplanationResult.Error("تعداد درخواست‌های شما بیش از حد مجاز است. لطفاً کمی بعد دوباره تلاش کنید.")
                        503 -> QuestionExplanationResult.Error("سرویس هوش مصنوعی موقتاً در دسترس نیست. لطفاً دقایقی دیگر تلاش کنید.")
                        else -> QuestionExplanationResult.Error("خطا در برقراری ارتباط با سرور ($errorCode)")
                    }
                }
            }

            result ?: QuestionExplanationResult.Error("پاسخ هوش مصنوعی بیش از حد طول کشید (مهلت زمانی پایان یافت). لطفاً دوباره تلاش کنید.")
        } catch (e: Exception) {
            // Any exception raised while building or sending the request becomes one network-error
            // message, and its details are dropped.
            QuestionExplanationResult.Error("خطای شبکه: اتصال اینترنت خود را بررسی کنید.")
        }
    }
}
