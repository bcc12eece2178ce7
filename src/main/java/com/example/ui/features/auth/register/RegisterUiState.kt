package com.example.ui.features.auth.register

import com.example.network.AcademicOptionDto

/**
 * The sign-up form: fullName is kept as typed; planningMode is "HOURLY" or "BOX".
 */
data class RegisterUiState(
    val fullName: String? = null,
    val nameError: String? = null,
    val selectedGradeCode: String? = null,
    val selectedFieldCode: String? = null,
    val selectedMockExamProvider: String? = null,
    val planningMode: String = "HOURLY",
    val referralCode: String? = null,
    val grades: List<AcademicOptionDto> = emptyList(),
    val fieldsOfStudy: List<AcademicOptionDto> = emptyList(),
    val isLoadingOptions: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val registrationSuccess: Boolean = false
)
