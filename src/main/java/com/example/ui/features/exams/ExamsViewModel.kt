/*
 * Holds the exam screen's state: the history list with its date, subject and topic filters, the
 * curriculum tree, and the steps of building a new exam. Each piece of state sits in a private
 * MutableStateFlow and is exposed read-only, and every filter change recomputes filteredExams from
 * allExams through applyFilters. History is rebuilt from MockExamData after ExamHistoryStore loads
 * it, then rebuilt again after a background sync with the backend. Exam generation turns the
 * screen's choices into a GenerateExamRequestDto, sends it through ExamRepository, and on success
 * stores the questions in MockExamData, preloads their assets and adds the exam to history.
 */
package com.example.ui.features.exams

import android.app.Application
import android.content.Context

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.example.data.AppDatabase
import com.example.data.BookmarkedQuestionsStore
import com.example.data.ExamHistoryStore
import com.example.data.MockExamData
import com.example.data.repository.ExamRepository
import com.example.data.repository.GenerateExamResult
import com.example.network.dto.AvailableQuestionCountsDto
import com.example.network.dto.ChapterExamSectionRequestDto
import com.example.network.dto.GenerateExamRequestDto
import com.example.ui.core.toPersianNumber

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * When no repository is passed, the default builds one from the application's database catalog
 * DAO, or with a null DAO if application is null; provideFactory passes both arguments itself.
 */
class ExamsViewModel(
    application: Application? = null,
    private val examRepository: ExamRepository = ExamRepository(
        catalogDao = application?.let { AppDatabase.getDatabase(it).catalogDao() }
    )
) : ViewModel() {
    private val _curriculumTreeState = MutableStateFlow<CurriculumTreeUiState>(CurriculumTreeUiState.Idle)
    val curriculumTreeState: StateFlow<CurriculumTreeUiState> = _curriculumTreeState.asStateFlow()

    private val _uiState = MutableStateFlow(ExamsUiState(isLoading = false))
    val uiState: StateFlow<ExamsUiState> = _uiState.asStateFlow()

    // Starts the history load at construction; loadExams only touches _uiState, which is already
    // set up above this block.
    init {
        loadExams()
    }

    private val _isGeneratingExam = MutableStateFlow(false)
    val isGeneratingExam: StateFlow<Boolean> = _isGeneratingExam.asStateFlow()

    private val _examGenerationError = MutableStateFlow<String?>(null)
    val examGenerationError: StateFlow<String?> = _examGenerationError.asStateFlow()

    private val _preparationState = MutableStateFlow<ExamPreparationState>(ExamPreparationState.Idle)
    val preparationState: StateFlow<ExamPreparationState> = _preparationState.asStateFlow()

    // Moves through Idle, then GeneratingQuestions, then DownloadingAssets any number of times,
    // and ends in Ready or Error. Only resetPreparationState moves it back to Idle.
    sealed class ExamPreparationState {
        object Idle : ExamPreparationState()
        data class GeneratingQuestions(
            val message: String = "در حال ایجاد آزمون و دریافت سوالات از بانک آزمون..."
        ) : ExamPreparationState()
        // progress comes straight from the preload callback and is not recomputed here from the
        // two counts.
        data class DownloadingAssets(
            val totalAssets: Int,
            val downloadedAssets: Int,
            val progress: Float,
            val message: String = "در حال دانلود تصاویر و شکل‌های آزمون..."
        ) : ExamPreparationState()
        data class Ready(val examId: String) : ExamPreparationState()
        data class Error(val messageFa: String) : ExamPreparationState()
    }

    // Shows Loading first, then replaces it with the repository result; a failure with no message
    // falls back to a fixed Persian text.
    fun loadCurriculumCatalog(grade: String? = null, field: String? = null) {
        viewModelScope.launch {
            _curriculumTreeState.value = CurriculumTreeUiState.Loading
            examRepository.getCurriculumTree(grade, field)
                .onSuccess { nodes ->
                    _curriculumTreeState.value = CurriculumTreeUiState.Success(nodes)
                }
                .onFailure { error ->
                    _curriculumTreeState.value = CurriculumTreeUiState.Error(
                        error.message ?: "خطا در دریافت کاتالوگ"
                    )
                }
        }
    }

    // With delayMs above zero the list shows a loading flag for that long first; with the default
    // 0 it rebuilds at once without touching isLoading. The nested launch means the local list is
    // published before the slower backend sync begins.
    fun loadExams(delayMs: Long = 0L) {
        viewModelScope.launch {
            if (delayMs > 0L) {
                _uiState.update { currentState ->
                    currentState.copy(isLoading = true)
                }
                delay(delayMs)
            }

            // Load stored results first
            ExamHistoryStore.loadIntoMemory()
            // The list is copied so later changes to the shared history list cannot alter this
            // snapshot while it is being mapped.
            val initialMockExams = MockExamData.examsHistoryList.toList()
            val persianColors = listOf(
                Color(0xFF7C3AED),
                Color(0xFF10B981),
                Color(0xFFF59E0B),
                Color(0xFF0EA5E9)
            )

            // Tag colours cycle through the four colours by position, so index 5 gets 5 % 4 = 1,
            // the second colour. Every item is marked as today and multiple choice, and the result
            // text, for example 7/10, is converted to Persian digits.
            val initialExamsList = initialMockExams.mapIndexed { index, mock ->
                ExamListItem(
                    id = mock.id,
                    date = mock.date,
                    subject = mock.subject,
                    topic = mock.topic,
                    dayOfWeek = "امروز",
                    type = ExamType.MULTIPLE_CHOICE,
                    resultText = "${mock.correctCount}/${mock.questionCount}".toPersianNumber(),
                    percentage = mock.scorePercentage,
                    durationMinutes = mock.durationMinutes,
                    questionCount = mock.questionCount,
                    tagColor = persianColors[index % persianColors.size]
                )
            }

            val uiDates = initialExamsList.map { it.date }.distinct()
            val uiSubjects = initialExamsList.map { it.subject }.distinct()
            val uiTopics = initialExamsList.map { it.topic }.distinct()

            // Runs applyFilters on the new list so any date, subject or topic the user had already
            // selected stays in effect after a reload.
            _uiState.update { state ->
                val loadedState = state.copy(
                    isLoading = false,
                    allExams = initialExamsList,
                    filteredExams = initialExamsList,
                    availableDates = uiDates,
                    availableSubjects = uiSubjects,
                    availableTopics = uiTopics
                )
                loadedState.copy(filteredExams = applyFilters(loadedState))
            }

            // Sync with the server in the background, then rebuild the list
            viewModelScope.launch {
                // If the sync throws, the coroutine ends here and the list built from local data
                // stays on screen unchanged.
                try {
                    ExamHistoryStore.syncWithBackend(examRepository)
                } catch (_: Exception) {
                    return@launch
                }

                try {
                    // Reads the history again because the sync may have changed MockExamData. The
                    // mapping and colours match the first pass, so an item's colour only changes
                    // if its position changes.
                    val mockExams = MockExamData.examsHistoryList.toList()
                    val examsList = mockExams.mapIndexed { index, mock ->
                        ExamListItem(
                            id = mock.id,
                            date = mock.date,
                            subject = mock.subject,
                            topic = mock.topic,
                            dayOfWeek = "امروز",
                            type = ExamType.MULTIPLE_CHOICE,
                            resultText = "${mock.correctCount}/${mock.questionCount}".toPersianNumber(),
                            percentage = mock.scorePercentage,
                            durationMinutes = mock.durationMinutes,
                            questionCount = mock.questionCount,
                            tagColor = persianColors[index % persianColors.size]
                        )
                    }

                    val availableDates = examsList.map { it.date }.distinct()
                    val availableSubjects = examsList.map { it.subject }.distinct()
                    val availableTopics = examsList.map { it.topic }.distinct()

                    // isLoading is left alone here because the first pass already cleared it.
                    _uiState.update { currentState ->
                        val successState = currentState.copy(
                            allExams = examsList,
                            availableDates = availableDates,
                            availableSubjects = availableSubjects,
                            availableTopics = availableTopics
                        )
                        successState.copy(filteredExams = applyFilters(successState))
                    }
                } catch (_: Exception) {
                    // Keep the initially loaded history
                }
            }
        }
    }

    // Only sets which filter sheet is open; the list is not filtered until a value is chosen.
    fun openFilterSheet(filterType: FilterType) {
        _uiState.update { it.copy(filterType = filterType) }
    }

    fun dismissFilterSheet() {
        _uiState.update { it.copy(filterType = null) }
    }

    fun dismissQuestionBankBanner() {
        _uiState.update {
            it.copy(showQuestionBankBanner = false)
        }
    }

    fun selectDate(date: String?) {
        _uiState.update { state ->
            val updated = state.copy(selectedDate = date)
            updated.copy(filteredExams = applyFilters(updated))
        }
    }

    // When a subject is picked and a topic is already selected, the topic is kept only if some
    // exam has both. For example, if topic T exists only under subject A, choosing subject B
    // clears T. Clearing the subject keeps the topic. This setter also closes the filter sheet,
    // which selectDate and selectTopic do not.
    fun selectSubject(subject: String?) {
        _uiState.update { state ->
            val nextTopic = if (subject == null || state.selectedTopic == null) {
                state.selectedTopic
            } else {
                // Hierarchical: keep topic only if it exists in this subject
                val topicExistsInSubject = state.allExams.any {
                    it.subject == subject && it.topic == state.selectedTopic
                }
                if (topicExistsInSubject) state.selectedTopic else null
            }
            val updated = state.copy(
                selectedSubject = subject,
                selectedTopic = nextTopic,
                filterType = null
            )
            updated.copy(filteredExams = applyFilters(updated))
        }
    }

    fun selectTopic(topic: String?) {
        _uiState.update { state ->
            val updated = state.copy(selectedTopic = topic)
            updated.copy(filteredExams = applyFilters(updated))
        }
    }

    fun resetPreparationState() {
        _preparationState.value = ExamPreparationState.Idle
    }

    fun clearExamGenerationError() {
        _examGenerationError.value = null
    }

    // Unlike generateExam, this also drives preparationState, downloads the exam's assets and
    // records the exam in history. The suspend call returns only after those steps, so the Ready
    // state and the history entry exist before the caller acts on the result.
    suspend fun generateAndPreloadExam(
        context: Context,
        grade: String? = null,
        bookNames: List<String>,
        bookIds: List<String>? = null,
        type: String,
        easyCount: Int,
        mediumCount: Int,
        hardCount: Int,
        veryHardCount: Int,
        totalCount: Int,
        attemptFilter: String? = null,
        sections: List<ChapterExamSectionRequestDto>? = null,
        examName: String,
        primaryTopic: String?,
        durationMinutes: Int
    ): GenerateExamResult {
        _preparationState.value = ExamPreparationState.GeneratingQuestions(
            "در حال ایجاد آزمون و دریافت سوالات از بانک آزمون..."
        )
        // isGeneratingExam covers only the repository call and goes back to false before the asset
        // download, which is reported through preparationState instead.
        _isGeneratingExam.value = true
        _examGenerationError.value = null

        // Book names have three grade suffix words removed and zero-width non-joiners turned into
        // spaces. Names left blank are dropped and duplicates merged, so two grade variants of the
        // same book become one entry.
        val normalizedBooks = bookNames
            .map {
                it.replace(" دهم", "")
                    .replace(" یازدهم", "")
                    .replace(" دوازدهم", "")
                    .replace("\u200C", " ")
                    .trim()
            }
            .filter { it.isNotBlank() }
            .distinct()

        // Empty lists become null, so the request omits the field instead of sending an empty
        // list.
        val backBookIds = bookIds?.takeIf { it.isNotEmpty() }
        val backBookNames = normalizedBooks.takeIf { it.isNotEmpty() }
        // Only the one Persian type label maps to ESSAY; every other value, including unknown
        // ones, is sent as TEST.
        val subjectType = if (type == "تشریحی") "ESSAY" else "TEST"
        // A totalCount of zero or less falls back to 10.
        val resolvedTotal = if (totalCount > 0) totalCount else 10

        // Difficulty counts of zero or less are sent as null, so only the levels the user asked
        // for are requested. A blank attemptFilter or ALL is also sent as null.
        val apiRequest = GenerateExamRequestDto(
            grade = grade,
            bookNames = backBookNames,
            bookIds = backBookIds,
            type = subjectType,
            easyCount = if (easyCount > 0) easyCount else null,
            mediumCount = if (mediumCount > 0) mediumCount else null,
            hardCount = if (hardCount > 0) hardCount else null,
            veryHardCount = if (veryHardCount > 0) veryHardCount else null,
            totalCount = resolvedTotal,
            attemptFilter = attemptFilter?.takeIf { it.isNotBlank() && it != "ALL" },
            sections = sections
        )

        // Flush any pending bookmark mutations before sending BOOKMARKED_ONLY filter
        if (apiRequest.attemptFilter == "BOOKMARKED_ONLY" && BookmarkedQuestionsStore.hasPendingMutations()) {
            // Pending bookmark changes are sent first, so the server filters against the user's
            // current bookmarks.
            BookmarkedQuestionsStore.flushPendingQueue()
        }

        val result = examRepository.generateExam(apiRequest)
        _isGeneratingExam.value = false

        when (result) {
            is GenerateExamResult.Success -> {
                // Store questions in MockExamData
                MockExamData.questions = result.questions

                // Preload exam assets
                ExamPreloadManager.preloadAssets(context, result.questions) { downloadProgress ->
                    val statusMsg = if (downloadProgress.totalAssets > 0) {
                        "در حال دانلود تصاویر و شکل‌های آزمون (${downloadProgress.completedAssets.toString().toPersianNumber()} از ${downloadProgress.totalAssets.toString().toPersianNumber()})..."
                    } else {
                        "در حال آماده‌سازی نهایی آزمون..."
                    }
                    _preparationState.value = ExamPreparationState.DownloadingAssets(
                        totalAssets = downloadProgress.totalAssets,
                        downloadedAssets = downloadProgress.completedAssets,
                        progress = downloadProgress.progress,
                        message = statusMsg
                    )
                }

                // Add to history and set as active exam
                val newExamId = MockExamData.addExamToHistory(
                    subject = examName,
                    topic = primaryTopic,
                    questionCount = result.questions.size,
                    correctCount = 0, // 0 correct until finished
                    wrongCount = 0,
                    durationMinutes = durationMinutes,
                    scorePercentage = 0, // 0% until finished
                    questions = result.questions,
                    examType = type
                )
                MockExamData.currentActiveExamId = newExamId

                _preparationState.value = ExamPreparationState.Ready(newExamId)
            }
            is GenerateExamResult.Error -> {
                // The error is published both as the plain error flow and as the preparation Error
                // state, so screens watching either one see it.
                _examGenerationError.value = result.messageFa
                _preparationState.value = ExamPreparationState.Error(result.messageFa)
            }
        }

        // The same result object is returned for both outcomes, so the caller can branch on it as
        // well as on the flows.
        return result
    }

    // Builds the same request as generateAndPreloadExam but only stores the questions in
    // MockExamData. It leaves preparationState, assets and history untouched and does not flush
    // pending bookmarks.
    suspend fun generateExam(
        grade: String? = null,
        bookNames: List<String>,
        bookIds: List<String>? = null,
        type: String,
        easyCount: Int,
        mediumCount: Int,
        hardCount: Int,
        veryHardCount: Int,
        totalCount: Int,
        attemptFilter: String? = null,
        sections: List<ChapterExamSectionRequestDto>? = null
    ): GenerateExamResult {
        _isGeneratingExam.value = true
        _examGenerationError.value = null
        
        val normalizedBooks = bookNames
            .map {
                it.replace(" دهم", "")
                    .replace(" یازدهم", "")
                    .replace(" دوازدهم", "")
                    .replace("\u200C", " ")
                    .trim()
            }
            .filter { it.isNotBlank() }
            .distinct()

        val backBookIds = bookIds?.takeIf { it.isNotEmpty() }
        val backBookNames = normalizedBooks.takeIf { it.isNotEmpty() }

        val subjectType = if (type == "تشریحی") "ESSAY" else "TEST"
        val resolvedTotal = if (totalCount > 0) totalCount else 10

        val apiRequest = GenerateExamRequestDto(
            grade = grade,
            bookNames = backBookNames,
            bookIds = backBookIds,
            type = subjectType,
            easyCount = if (easyCount > 0) easyCount else null,
            mediumCount = if (mediumCount > 0) mediumCount else null,
            hardCount = if (hardCount > 0) hardCount else null,
            veryHardCount = if (veryHardCount > 0) veryHardCount else null,
            totalCount = resolvedTotal,
            attemptFilter = attemptFilter?.takeIf { it.isNotBlank() && it != "ALL" },
            sections = sections
        )

        val result = examRepository.generateExam(apiRequest)
        _isGeneratingExam.value = false
        
        if (result is GenerateExamResult.Success) {
            MockExamData.questions = result.questions
        } else if (result is GenerateExamResult.Error) {
            _examGenerationError.value = result.messageFa
        }
        
        return result
    }

    // Asks the repository how many questions match a selection, using the same request type as
    // generation but with no counts or sections. Unlike the generate methods, it also sends
    // chapter and topic ids and names.
    suspend fun fetchAvailableQuestionCounts(
        bookIds: List<String>? = null,
        chapterIds: List<String>? = null,
        topicIds: List<String>? = null,
        grade: String? = null,
        bookNames: List<String>? = null,
        chapterNames: List<String>? = null,
        topicNames: List<String>? = null,
        type: String = "تستی",
        attemptFilter: String? = null
    ): AvailableQuestionCountsDto {
        // Book names get the same suffix stripping as in the generate methods. A null list stays
        // null.
        val normalizedBooks = bookNames?.map {
            it.replace(" دهم", "")
                .replace(" یازدهم", "")
                .replace(" دوازدهم", "")
                .replace("\u200C", " ")
                .trim()
        }?.filter { it.isNotBlank() }?.distinct()

        val normalizedChapters = chapterNames?.map {
            // Removes a leading chapter-number prefix: the chapter word, a number in ASCII or
            // Persian digits, a colon and spaces. So a name shaped like "<word> ۳: Title" becomes
            // "Title". Chapter names are not filtered for blanks or merged, and topic names are
            // passed through unchanged.
            it.replace(Regex("^فصل\\s*[\\d۰-۹]+:\\s*"), "")
                .replace("\u200C", " ")
                .trim()
        }

        val backBookIds = bookIds?.takeIf { it.isNotEmpty() }
        val backChapterIds = chapterIds?.takeIf { it.isNotEmpty() }
        val backTopicIds = topicIds?.takeIf { it.isNotEmpty() }

        val backBooks = normalizedBooks?.takeIf { it.isNotEmpty() }
        val backChapters = normalizedChapters?.takeIf { it.isNotEmpty() }
        val backTopics = topicNames?.takeIf { it.isNotEmpty() }

        val subjectType = if (type == "تشریحی") "ESSAY" else "TEST"

        val apiRequest = GenerateExamRequestDto(
            grade = grade,
            type = subjectType,
            bookIds = backBookIds,
            chapterIds = backChapterIds,
            topicIds = backTopicIds,
            bookNames = backBooks,
            chapterNames = backChapters,
            topicNames = backTopics,
            attemptFilter = attemptFilter?.takeIf { it.isNotBlank() && it != "ALL" }
        )
        // Flushes pending bookmark changes first for the same reason as in generateAndPreloadExam,
        // so the bookmarked-only count matches the user's current bookmarks.
        if (apiRequest.attemptFilter == "BOOKMARKED_ONLY" && BookmarkedQuestionsStore.hasPendingMutations()) {
            BookmarkedQuestionsStore.flushPendingQueue()
        }
        return examRepository.getAvailableQuestionCounts(apiRequest)
    }

    // Resets all three selections and closes the sheet. With no selection, applyFilters would
    // return the whole list, so allExams is used directly.
    fun clearAllFilters() {
        _uiState.update { state ->
            val updated = state.copy(
                selectedDate = null,
                selectedSubject = null,
                selectedTopic = null,
                filterType = null
            )
            updated.copy(filteredExams = state.allExams)
        }
    }

    // An exam passes when it matches every non-null selection. A null selection matches all exams,
    // so with nothing selected every exam is returned in its original order.
    private fun applyFilters(state: ExamsUiState): List<ExamListItem> {
        return state.allExams.filter { exam ->
            val matchDate = state.selectedDate == null || exam.date == state.selectedDate
            val matchSubject = state.selectedSubject == null || exam.subject == state.selectedSubject
            val matchTopic = state.selectedTopic == null || exam.topic == state.selectedTopic
            matchDate && matchSubject && matchTopic
        }
    }

    companion object {
        /**
         * Each create call first initialises the exam stores with the given context, then builds a
         * repository from the application's database. If the application context is not an
         * Application, both the application and the DAO are null.
         */
        fun provideFactory(context: Context): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    val app = context.applicationContext as? Application
                    initExamStores(context)
                    val examRepository = ExamRepository(
                        catalogDao = app?.let { AppDatabase.getDatabase(it).catalogDao() }
                    )
                    return ExamsViewModel(app, examRepository) as T
                }
            }
        }
    }
}
