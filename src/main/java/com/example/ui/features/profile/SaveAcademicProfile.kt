/*
 * Saves grade and field of study to the server, then syncs local state with the profile the server
 * resolved. The caller owns the Compose states passed in: the saving flag spans the call, profile
 * and dialog change only on success, and the error state is set only on failure.
 */
package com.example.ui.features.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.data.AppDatabase
import com.example.domain.model.MockExamProvider
import com.example.network.NetworkResult
import com.example.network.StudentAcademicProfileDto
import com.example.network.TokenManager
import com.example.network.safeApiCall
import com.example.ui.features.studyplan.StudyPlanDataCache

internal suspend fun saveAcademicProfile(
    normGrade: String,
    finalField: String,
    tokenManager: TokenManager,
    context: Context,
    savingAcademic: MutableState<Boolean>,
    academicProfile: MutableState<StudentAcademicProfileDto?>,
    mockExamProvider: MutableState<String>,
    showEditAcademicDialog: MutableState<Boolean>,
    academicError: MutableState<String?>
) {
    savingAcademic.value = true
    // Only the value sent to the server is normalized; TokenManager later stores the raw
    // mockExamProvider value.
    val result = safeApiCall { upsertAcademicProfileRequest(normGrade, finalField, MockExamProvider.normalizeKey(mockExamProvider.value)) }

    when (result) {
        is NetworkResult.Success -> {
            val resolved = result.data.resolvedProfile
            academicProfile.value = resolved

            // A null resolved profile falls back to the submitted values, so local storage still
            // gets the grade and field the user chose.
            val gradeToPersist = resolved?.grade ?: normGrade
            val majorToPersist = resolved?.fieldOfStudy ?: finalField
            tokenManager.saveUserAcademicInfo(majorToPersist, gradeToPersist, mockExamProvider.value)

            // Failures while clearing the local caches are ignored
            runCatching {
                // If this clear throws, the catalog table is not cleared either.
                StudyPlanDataCache.clear()
                AppDatabase.getDatabase(context).catalogDao().clearCatalog()
            }
            context.getSharedPreferences("shetab_onboarding_prefs", Context.MODE_PRIVATE).edit()
                .putString("user_grade", gradeToPersist)
                .putString("user_major", majorToPersist)
                .apply()

            showEditAcademicDialog.value = false
            Toast.makeText(context, "مشخصات تحصیلی با موفقیت ذخیره شد", Toast.LENGTH_SHORT).show()
        }
        is NetworkResult.Error -> academicError.value = result.message ?: "خطا در به\u200cروزرسانی مشخصات تحصیلی"
        is NetworkResult.Exception -> academicError.value = "عدم برقراری ارتباط با سرور"
    }

    // Reset after whichever branch ran; on failure the dialog stays open so the error can be shown
    // in it.
    savingAcademic.value = false
}
