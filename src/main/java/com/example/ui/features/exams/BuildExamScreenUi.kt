package com.example.ui.features.exams

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.network.dto.CurriculumBookDto
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val BookGradients = listOf(
    listOf(Color(0xFF6366F1), Color(0xFF4338CA)),
    listOf(Color(0xFF10B981), Color(0xFF047857)),
    listOf(Color(0xFFF59E0B), Color(0xFFB45309)),
    listOf(Color(0xFF0EA5E9), Color(0xFF0369A1))
)

private fun CurriculumBookDto.toCatalogBook(index: Int): CatalogBook = CatalogBook(
    id = id.orEmpty(),
    name = name.orEmpty(),
    gradientColors = BookGradients[index % BookGradients.size],
    chapters = getResolvedChapters().map { chapter ->
        CatalogChapter(
            id = chapter.id.orEmpty(),
            name = chapter.name.orEmpty(),
            topics = chapter.topics.orEmpty().map { CatalogTopic(it.id.orEmpty(), it.name.orEmpty()) }
        )
    }
)

/**
 * Builds an exam in three steps: the books and chapters (1), the question counts per chapter
 * (2, [Step2QuestionSettingsScreen]) and the name and time (3, [Step3ExamSummaryScreen]); then
 * the questions are generated and the exam opens at its start screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BuildExamScreen(
    navController: NavController,
    viewModel: ExamsViewModel = viewModel(factory = ExamsViewModel.provideFactory(LocalContext.current))
) {
    val context = LocalContext.current
    val colors = LocalShetabColors.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val catalogState by viewModel.curriculumTreeState.collectAsState()
    val preparation by viewModel.preparationState.collectAsState()

    var step by remember { mutableStateOf(1) }
    val selectedBooks = remember { mutableStateOf<List<SelectedExamBook>>(emptyList()) }
    val chapterConfigs = remember { mutableStateOf<Map<String, ChapterQuestionConfig>>(emptyMap()) }
    val questionConfigs = remember { mutableStateOf<Map<String, BookQuestionConfig>>(emptyMap()) }
    val examName = remember { mutableStateOf("") }
    val examType = remember { mutableStateOf("تستی") }
    val attemptFilter = remember { mutableStateOf(ExamAttemptHistoryFilter.ALL) }
    val examTimeMinutes = remember { mutableStateOf("45") }
    var isLoadingCounts by remember { mutableStateOf(false) }
    var showNoQuestionsDialog by remember { mutableStateOf(false) }

    val countsJob = remember { mutableStateOf<Job?>(null) }
    val reloadCounts: () -> Unit = {
        countsJob.value?.cancel()
        countsJob.value = scope.launch {
            isLoadingCounts = true
            loadChapterQuestionConfigs(viewModel, chapterConfigs, questionConfigs, selectedBooks, examType, attemptFilter)
            isLoadingCounts = false
        }
    }
    val startExam: () -> Unit = {
        scope.launch {
            BuildExamRequestLambda(
                defaultExamName = selectedBooks.value.map { it.bookName }.distinct().joinToString(" و ", prefix = "آزمون "),
                viewModel = viewModel,
                context = context,
                chapterConfigsState = chapterConfigs,
                questionConfigsState = questionConfigs,
                selectedBooksState = selectedBooks,
                examNameState = examName,
                examTypeState = examType,
                attemptFilterState = attemptFilter,
                examTimeMinutesState = examTimeMinutes
            ).execute()
        }
    }

    LaunchedEffect(Unit) { viewModel.loadCurriculumCatalog() }
    LaunchedEffect(preparation) {
        val ready = preparation as? ExamsViewModel.ExamPreparationState.Ready ?: return@LaunchedEffect
        viewModel.resetPreparationState()
        navController.navigate("exam_start/${ready.examId}")
    }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            containerColor = colors.bgMain,
            snackbarHost = { SnackbarHost(snackbarHostState) },
            topBar = {
                TopAppBar(
                    title = { Text("ساخت آزمون · مرحله ${step.toPersianNumber()}", fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = { if (step > 1) step-- else navController.popBackStack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت")
                        }
                    }
                )
            }
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding)) {
                when (step) {
                    1 -> BookSelectionStep(
                        catalogState = catalogState,
                        selectedBooks = selectedBooks,
                        onRetry = { viewModel.loadCurriculumCatalog() },
                        onNext = {
                            if (selectedBooks.value.isEmpty()) {
                                scope.launch { showMinimumBookWarning(snackbarHostState) }
                            } else {
                                // Chapters unticked since the last visit lose their counts.
                                val keys = selectedBooks.value.flatMap { book ->
                                    book.chapters.map { "${book.id}_${it.chapterId.ifBlank { it.chapterName }}" }
                                }.toSet()
                                chapterConfigs.value = chapterConfigs.value.filterKeys { it in keys }
                                step = 2
                                reloadCounts()
                            }
                        }
                    )
                    2 -> Step2QuestionSettingsScreen(
                        chapterConfigs = chapterConfigs,
                        selectedBooks = selectedBooks,
                        examType = examType,
                        attemptFilter = attemptFilter,
                        isLoadingCounts = isLoadingCounts,
                        onSettingsChanged = reloadCounts,
                        onBack = { step = 1 },
                        onNext = {
                            if (chapterConfigs.value.values.sumOf { it.totalCount } == 0) showNoQuestionsDialog = true else step = 3
                        }
                    )
                    else -> Step3ExamSummaryScreen(
                        chapterConfigs = chapterConfigs.value,
                        examName = examName,
                        examTimeMinutes = examTimeMinutes,
                        onBack = { step = 2 },
                        onStart = startExam
                    )
                }
            }
        }

        if (preparation !is ExamsViewModel.ExamPreparationState.Idle && preparation !is ExamsViewModel.ExamPreparationState.Ready) {
            ExamPreparationOverlay(
                state = preparation,
                onCancel = {
                    viewModel.resetPreparationState()
                    viewModel.clearExamGenerationError()
                },
                onRetry = startExam
            )
        }
        if (showNoQuestionsDialog) {
            AlertDialog(
                onDismissRequest = { showNoQuestionsDialog = false },
                text = { Text("برای فصل‌های انتخاب‌شده سوالی تعیین نشده است. تعداد سوالات هر سطح را مشخص کنید.", fontFamily = iranSansFontFamily) },
                confirmButton = {
                    Button(
                        onClick = { showNoQuestionsDialog = false },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1)),
                        content = `ComposableSingletons$BuildExamScreenKt`.gotItButtonLabel
                    )
                }
            )
        }
    }
}

/**
 * Step 1: the catalog's books, each with its chapters to tick.
 */
@Composable
private fun BookSelectionStep(
    catalogState: CurriculumTreeUiState,
    selectedBooks: MutableState<List<SelectedExamBook>>,
    onRetry: () -> Unit,
    onNext: () -> Unit
) {
    val colors = LocalShetabColors.current
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (catalogState) {
                is CurriculumTreeUiState.Success -> {
                    val books = remember(catalogState) { catalogState.books.mapIndexed { i, dto -> dto to dto.toCatalogBook(i) } }
                    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        items(books, key = { it.second.id.ifBlank { it.second.name } }) { (dto, book) ->
                            BookCard(book, dto.grade ?: "دهم", selectedBooks)
                        }
                    }
                }
                is CurriculumTreeUiState.Error -> Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(catalogState.message, color = colors.secondaryText, fontFamily = iranSansFontFamily)
                    TextButton(onClick = onRetry) { Text("تلاش مجدد", fontFamily = iranSansFontFamily) }
                }
                else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
        Button(
            onClick = onNext,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1))
        ) {
            Text("ادامه: تنظیم سوالات", color = Color.White, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        }
    }
}

@Composable
private fun BookCard(book: CatalogBook, grade: String, selectedBooks: MutableState<List<SelectedExamBook>>) {
    val colors = LocalShetabColors.current
    var expanded by remember { mutableStateOf(false) }
    val selected = selectedBooks.value.firstOrNull { it.id == book.id }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = colors.cardBg)
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(Modifier.fillMaxWidth().clickable { expanded = !expanded }, verticalAlignment = Alignment.CenterVertically) {
                Text(book.name, Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 14.sp, color = book.gradientColors.first(), fontFamily = iranSansFontFamily)
                Text("${book.chapters.size.toPersianNumber()} فصل", fontSize = 11.sp, color = colors.secondaryText, fontFamily = iranSansFontFamily)
            }
            if (expanded) {
                book.chapters.forEach { chapter ->
                    val checked = selected?.chapters?.any { it.chapterId.ifBlank { it.chapterName } == chapter.id.ifBlank { chapter.name } } == true
                    Row(
                        Modifier.fillMaxWidth().clickable { toggleChapter(selectedBooks, book, grade, chapter, !checked) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Checkbox(checked = checked, onCheckedChange = { toggleChapter(selectedBooks, book, grade, chapter, it) })
                        Column {
                            Text(chapter.name, fontSize = 13.sp, color = colors.primaryText, fontFamily = iranSansFontFamily)
                            if (chapter.topics.isNotEmpty()) {
                                Text(chapter.topics.joinToString("، ") { it.name }, fontSize = 10.sp, color = colors.secondaryText, fontFamily = iranSansFontFamily)
                            }
                        }
                    }
                }
            }
        }
    }
}

private fun toggleChapter(
    selectedBooks: MutableState<List<SelectedExamBook>>,
    book: CatalogBook,
    grade: String,
    chapter: CatalogChapter,
    add: Boolean
) {
    val current = selectedBooks.value.firstOrNull { it.id == book.id }
        ?: SelectedExamBook(id = book.id, bookName = book.name, grade = grade, gradientColors = book.gradientColors)
    val chapters = current.chapters.filter { it.chapterId.ifBlank { it.chapterName } != chapter.id.ifBlank { chapter.name } } + if (add) {
        listOf(SelectedBookChapter(chapter.id, chapter.name, chapter.topics.map { it.name }, chapter.topics.map { it.id }))
    } else emptyList()
    val others = selectedBooks.value.filter { it.id != book.id }
    selectedBooks.value = if (chapters.isEmpty()) others else others + current.copy(chapters = chapters)
}
