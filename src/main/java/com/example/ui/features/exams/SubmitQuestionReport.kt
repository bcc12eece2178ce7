/*
 * Sends a problem report about one exam question and tells the user the outcome with a toast. No
 * value is returned. The request is built from the question text and the view it came from, sent
 * through the shared API service, and the response or any thrown exception decides which message
 * appears.
 */
package com.example.ui.features.exams

import android.content.Context
import com.example.data.ExamQuestion
import com.example.network.dto.ReportQuestionRequestDto

// Submits a report for the given question to the backend, showing an appropriate Toast
// (success, auth required, server error, or connection error).
internal suspend fun submitQuestionReport(
    reportReason: String,
    isViewingAnswerSheet: Boolean,
    question: ExamQuestion,
    targetId: String,
    context: Context
) {
    // Any exception from building or sending the request ends in the connection-error toast and is
    // not rethrown to the caller.
    try {
        // contextType is ANSWER_SHEET when isViewingAnswerSheet is true, otherwise EXAM. Only the
        // question text is sent, not its options or answer.
        val req = ReportQuestionRequestDto(
            reason = reportReason,
            contextType = if (isViewingAnswerSheet) "ANSWER_SHEET" else "EXAM",
            questionText = question.question
        )
        // The report is addressed by targetId rather than by any id carried on question.
        val response = com.example.network.ApiClient.apiService.reportQuestion(
            id = targetId,
            request = req
        )
        if (response.isSuccessful) {
            android.widget.Toast.makeText(
                context,
                "گزارش خطا ثبت شد و سوال به حالت تعلیق درآمد",
                android.widget.Toast.LENGTH_LONG
            ).show()
        } else {
            // Only 401 gets its own message. Any other failure code, such as 500, is shown inside
            // the generic error text as (500).
            if (response.code() == 401) {
                android.widget.Toast.makeText(
                    context,
                    "برای ثبت گزارش، لطفاً وارد حساب کاربری شوید",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            } else {
                android.widget.Toast.makeText(
                    context,
                    "خطا در ثبت گزارش (${response.code()})",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    } catch (e: Exception) {
        android.widget.Toast.makeText(
            context,
            "خطا در برقراری ارتباط با سرور",
            android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
