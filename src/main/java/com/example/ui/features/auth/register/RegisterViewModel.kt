/*
 * Drives a registration form by holding its state in one StateFlow. Each on…Changed or on…Selected
 * handler copies a new value into that state and clears the general error message. register()
 * checks the name, grade and field, finds the phone and registration token, then runs the
 * registration use case on viewModelScope. Every emitted NetworkResult sets isLoading back to
 * false. A success saves the planning mode, mock exam provider and trial info in ApiClient's token
 * manager and marks registration done; any other result stores an error message.
 */
package com.example.ui.features.auth.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AuthRepository
import com.example.data.repository.AuthRepositoryImpl
import com.example.domain.model.AcademicField
import com.example.domain.model.AcademicGrade
import com.example.domain.model.MockExamProvider
import com.example.domain.usecase.RegisterUserUseCase
import com.example.network.AcademicOptionDto
import com.example.network.ApiClient
import com.example.network.NetworkResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Each dependency defaults to null so the ViewModel can be built without injection; the initial*
 * strings only seed the first state.
 */
class RegisterViewModel(
    private val authRepository: AuthRepository? = null,
    private val registerUserUseCase: RegisterUserUseCase? = null,
    private val phoneParam: String? = null,
    private val registrationTokenParam: String? = null,
    initialGrade: String? = null,
    initialFieldOfStudy: String? = null,
    initialMockExamProvider: String? = null
) : ViewModel() {

    /**
     * A missing initial grade or field, or one that is blank after normalizing, falls back to
     * tenth grade and humanities. The option lists start from the companion defaults, and
     * isLoadingOptions starts false.
     */
    private val _uiState = MutableStateFlow(
        RegisterUiState(
            selectedGradeCode = initialGrade
                ?.let { AcademicGrade.normalizeKey(it) }
                ?.ifBlank { null }
                ?: AcademicGrade.TENTH.key,
            selectedFieldCode = initialFieldOfStudy
                ?.let { AcademicField.normalizeKey(it) }
                ?.ifBlank { null }
                ?: AcademicField.HUMANITIES.key,
            selectedMockExamProvider = MockExamProvider.normalizeKey(initialMockExamProvider),
            grades = defaultGrades,
            fieldsOfStudy = defaultFieldsOfStudy,
            isLoadingOptions = false
        )
    )
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    /**
     * Returns the injected repository if there is one; otherwise it builds a new
     * AuthRepositoryImpl on each call and throws IllegalStateException when ApiClient has no token
     * manager.
     */
    private fun getRepository(): AuthRepository {
        if (authRepository != null) return authRepository
        val api = ApiClient.apiService
        val tokenManager = ApiClient.tokenManager
            ?: throw IllegalStateException("TokenManager is not initialized")
        return AuthRepositoryImpl(api, tokenManager)
    }

    /**
     * This is only called inside register()'s coroutine, so a failure from getRepository() lands
     * in its catch block and is shown as the error message.
     */
    private fun getUseCase(): RegisterUserUseCase {
        return registerUserUseCase ?: RegisterUserUseCase(getRepository())
    }

    fun onNameChanged(name: String) {
        val trimmed = name.trim()
        // An empty field shows no error. Otherwise the trimmed text needs at least 3 characters
        // and may hold only letters, whitespace, zero-width non-joiner, period, hyphen and
        // apostrophe. So "Al" fails on length and "Ali2" fails on the digit.
        val nameError = when {
            name.isEmpty() -> null
            trimmed.length < 3 -> "نام و نام خانوادگی باید حداقل ۳ حرف باشد."
            trimmed.any { char ->
                !char.isLetter() &&
                    !char.isWhitespace() &&
                    char != '\u200C' &&
                    char != '.' &&
                    char != '-' &&
                    char != '\''
            } -> "نام و نام خانوادگی فقط می‌تواند شامل حروف و فاصله باشد."
            else -> null
        }
        // The untrimmed text is stored; register() trims it again before sending.
        _uiState.update { it.copy(fullName = name, nameError = nameError, errorMessage = null) }
    }

    fun onGradeSelected(gradeKey: String) {
        _uiState.update {
            it.copy(
                selectedGradeCode = AcademicGrade.normalizeKey(gradeKey),
                errorMessage = null
            )
        }
    }

    fun onFieldSelected(fieldKey: String) {
        _uiState.update {
            it.copy(
                selectedFieldCode = AcademicField.normalizeKey(fieldKey),
                errorMessage = null
            )
        }
    }

    fun onPlanningModeSelected(mode: String) {
        _uiState.update {
            it.copy(
                planningMode = if (mode.equals("HOURLY", ignoreCase = true)) "HOURLY" else "BOX",
                errorMessage = null
            )
        }
    }

    fun onMockExamProviderSelected(provider: String?) {
        _uiState.update {
            it.copy(
                selectedMockExamProvider = MockExamProvider.normalizeKey(provider),
                errorMessage = null
            )
        }
    }

    /**
     * Stored as typed; register() trims it and sends null when nothing is left.
     */
    fun onReferralCodeChanged(code: String) {
        _uiState.update {
            it.copy(
                referralCode = code,
                errorMessage = null
            )
        }
    }

    fun register() {
        // This snapshot is what the coroutine below sends and saves, even if the form is edited
        // while the request runs.
        val state = _uiState.value

        val trimmedName = state.fullName.orEmpty().trim()
        // Checked again here because onNameChanged leaves an empty name without any error.
        if (trimmedName.length < 3) {
            _uiState.update { it.copy(nameError = "نام و نام خانوادگی باید حداقل ۳ حرف باشد.") }
            return
        }
        // A character error already set by onNameChanged stops submission without adding a new
        // message.
        if (state.nameError != null) return

        val selectedGrade = AcademicGrade.normalizeKey(state.selectedGradeCode)
        if (selectedGrade.isNullOrBlank()) {
            _uiState.update { it.copy(errorMessage = "لطفاً پایه تحصیلی خود را انتخاب کنید.") }
            return
        }

        val selectedField = AcademicField.normalizeKey(state.selectedFieldCode)
        if (selectedField.isNullOrBlank()) {
            _uiState.update { it.copy(errorMessage = "لطفاً رشته تحصیلی خود را انتخاب کنید.") }
            return
        }

        val tokenManager = ApiClient.tokenManager
        // The phone comes from the constructor argument if it is non-blank, then the token
        // manager's registration phone, then its user phone, and otherwise an empty string.
        val targetPhone = phoneParam?.takeIf { it.isNotBlank() } 
            ?: tokenManager?.registrationPhone
            ?: tokenManager?.userPhone
            ?: ""

        // orEmpty() applies to the token manager value, so the result is never null. It is the
        // non-blank argument, else the stored token, else empty, and the next check rejects blank
        // before any loading state is set.
        val resolvedRegistrationToken = registrationTokenParam
            ?.takeIf { it.isNotBlank() }
            ?: tokenManager?.registrationToken
            .orEmpty()

        if (resolvedRegistrationToken.isBlank()) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    errorMessage = "نشست ثبت‌نام منقضی شده است یا توکن یافت نشد. لطفاً مجدداً وارد شوید."
                )
            }
            return
        }

        // Set before launching so the UI shows progress; each branch below and the catch reset it
        // to false.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }

        viewModelScope.launch {
            try {
                val useCase = getUseCase()
                val result = useCase.execute(
                    phone = targetPhone,
                    registrationToken = resolvedRegistrationToken,
                    fullName = trimmedName,
                    gradeKey = selectedGrade,
                    fieldKey = selectedField,
                    clientPlatform = "ANDROID",
                    planningMode = state.planningMode,
                    mockExamProvider = state.selectedMockExamProvider,
                    referralCode = state.referralCode?.trim()?.takeIf { it.isNotEmpty() }
                )
                
                // Each emitted result is handled in turn, and every branch updates the state with
                // its own outcome.
                result.collect { res ->
                    when (res) {
                        is NetworkResult.Success -> {
                            tokenManager?.savePlanningMode(state.planningMode)
                            tokenManager?.savePreferredMockExamProvider(state.selectedMockExamProvider)
                            // If the server sends no trialDays, a referral code of " AB1 " counts
                            // as present and gives 14 days, while no code or a blank one gives 7.
                            val hasReferralCode = state.referralCode?.trim()?.isNotBlank() == true
                            // Fallback trial length when the server does not send one
                            val trialDays = res.data?.body?.trialDays ?: if (hasReferralCode) 14 else 7
                            // Records the pending welcome trial modal flag together with the
                            // chosen day count in the token manager.
                            tokenManager?.setPendingWelcomeTrialModal(true, trialDays)
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    registrationSuccess = true
                                )
                            }
                        }
                        is NetworkResult.Error -> {
                            // Shows the server's message when there is one, else a generic
                            // registration failure text.
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = res.message ?: "خطا در انجام ثبت‌نام"
                                )
                            }
                        }
                        is NetworkResult.Exception -> {
                            // Exception results show a fixed connection message rather than any
                            // detail from the result.
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = "خطا در برقراری ارتباط با سرور"
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches failures from building the use case, from execute() and from collect,
                // and shows the exception's localized message or a generic fallback.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.localizedMessage ?: "خطای ناشناخته رخ داده است."
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Three grade options, each keyed by the enum key with titleFa as its label; used as the
         * initial grades list.
         */
        val defaultGrades = listOf(
            AcademicOptionDto(key = AcademicGrade.TENTH.key, label = AcademicGrade.TENTH.titleFa),
            AcademicOptionDto(key = AcademicGrade.ELEVENTH.key, label = AcademicGrade.ELEVENTH.titleFa),
            AcademicOptionDto(key = AcademicGrade.TWELFTH.key, label = AcademicGrade.TWELFTH.titleFa)
        )

        /**
         * Three field options built the same way; used as the initial fieldsOfStudy list.
         */
        val defaultFieldsOfStudy = listOf(
            AcademicOptionDto(key = AcademicField.MATHEMATICS_PHYSICS.key, label = AcademicField.MATHEMATICS_PHYSICS.titleFa),
            AcademicOptionDto(key = AcademicField.EXPERIMENTAL_SCIENCES.key, label = AcademicField.EXPERIMENTAL_SCIENCES.titleFa),
            AcademicOptionDto(key = AcademicField.HUMANITIES.key, label = AcademicField.HUMANITIES.titleFa)
        )
    }
}
