/*
 * Stateless Compose building blocks for the topics and preview steps of the study-plan wizard.
 * They cover the banners, per-book chapter cards with minute steppers, inline forms for adding a
 * book or chapter, the bottom bar, a minute editor dialog, the selection preview and a paged
 * catalog search dialog. Every component reports edits through callbacks: a topic id with a field
 * kind and a delta or value, or a whole catalog item or target. Each keeps only transient UI state
 * such as open menus, form text and the add-chapter toggle, so the caller owns the plan data and
 * recomposes with new lists. Text goes through PlanningText so labels share one font and default
 * colour.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.R
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectionPreview
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily
import com.example.ui.features.studyplan.ai.ComposableSingletonsSmartPlanningRedesignComponents as Pieces

/**
 * This 16dp shape is shared by the larger surfaces: book cards, the add-book box, the minute
 * editor, the preview card and the catalog dialog. Smaller rows and buttons use 10 or 12dp
 * instead.
 */
private val CardShape = RoundedCornerShape(16.dp)

/**
 * Size is a plain Float turned into sp, and bold switches only between Bold and Normal. Callers
 * get 12sp primary-coloured text unless they override it.
 */
@Composable
private fun PlanningText(text: String, color: Color = SmartPlanningColors.textPrimary, size: Float = 12f, bold: Boolean = false, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = size.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        fontFamily = iranSansFontFamily
    )
}

/**
 * Shown above the proposed books: the selected topics fit the week's study hours.
 */
@Composable
fun CompatibilityBanner(modifier: Modifier = Modifier) {
    // The banner takes no data, and all its content comes from the shared piece. The caller alone
    // decides when it appears.
    Surface(
        modifier = modifier.fillMaxWidth().testTag("wizard_compatibility_banner"),
        shape = RoundedCornerShape(12.dp),
        color = SmartPlanningColors.successBackground,
        border = BorderStroke(1.dp, SmartPlanningColors.successBorder),
        content = Pieces.compatibilityBannerContent
    )
}

/**
 * Shown when no proposal could be built from the student's data (the selection is manual): the
 * server's reason and a button that opens the catalog search.
 */
@Composable
fun AbsenceFallbackBanner(absenceReason: String?, onSearchClick: () -> Unit, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth().testTag("wizard_absence_banner"),
        shape = RoundedCornerShape(12.dp),
        color = SmartPlanningColors.primaryContainer,
        border = BorderStroke(1.dp, SmartPlanningColors.border)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(modifier = Modifier.size(38.dp), content = { Pieces.stackedLayersIcon() })
            // A null reason falls back to the generic empty-recommendations string. Any non-null
            // reason from the server is shown as given.
            PlanningText(absenceReason ?: stringResource(R.string.wizard_empty_recommendations), size = 12f)
            Button(
                onClick = onSearchClick,
                modifier = Modifier.testTag("wizard_open_catalog_btn"),
                colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary),
                content = Pieces.addBookButtonLabel
            )
        }
    }
}

/**
 * The targets the student added from the catalog, each removable. Nothing is shown when empty.
 */
@Composable
fun ManualCatalogTargetsSection(
    targets: List<PlanningCatalogItem>,
    onTargetToggle: (PlanningSelectableTarget) -> Unit,
    modifier: Modifier = Modifier
) {
    // The early return emits nothing at all, so an empty selection adds no column and no spacing
    // to the caller's layout.
    if (targets.isEmpty()) return
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        targets.forEach { item ->
            Surface(shape = RoundedCornerShape(10.dp), color = SmartPlanningColors.surface, border = BorderStroke(1.dp, SmartPlanningColors.border)) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        PlanningText(item.title, bold = true)
                        PlanningText(item.book.name, color = SmartPlanningColors.textSecondary, size = 11f)
                    }
                    // The remove icon only reports item.target to onTargetToggle. Whether that
                    // removes the item depends on the handler treating an already-present target
                    // as a toggle off.
                    IconButton(onClick = { onTargetToggle(item.target) }, modifier = Modifier.size(28.dp), content = Pieces.removeTopicIcon)
                }
            }
        }
    }
}

/**
 * Each tap steps by a fixed 15 minutes through onStep, and no clamping happens here. For example,
 * a field at 10 still sends -15 and leaves the floor to the caller. Tapping the number calls
 * onClickValue, which BookPlanningCard uses to open the typed editor with the current value.
 */
@Composable
private fun TimeFieldStepper(
    label: String,
    minutes: Int,
    onClickValue: () -> Unit,
    onStep: (Int) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        PlanningText(label, color = SmartPlanningColors.textSecondary, size = 10.5f)
        IconButton(onClick = { onStep(-15) }, modifier = Modifier.size(22.dp), content = Pieces.decreaseTimeIcon)
        PlanningText(minutes.toPersianNumber(), bold = true, size = 11f, modifier = Modifier.clickable(onClick = onClickValue))
        IconButton(onClick = { onStep(15) }, modifier = Modifier.size(22.dp), content = Pieces.increaseTimeIcon)
    }
}

/**
 * One proposed book with its chapters. Each chapter shows its study, practice and exam/review
 * minutes (stepped by 15 or typed in the editor) and can be removed from its menu; chapters of the
 * same book can be added from the catalog.
 */
@Composable
fun BookPlanningCard(
    bookName: String,
    grade: String,
    chapters: List<ProposedTopicUiModel>,
    onExpand: () -> Unit,
    onRemoveChapter: (String) -> Unit,
    onEditField: (String, TimeFieldKind, Int) -> Unit,
    onStepField: (String, TimeFieldKind, Int) -> Unit,
    onToggleChapter: (String) -> Unit,
    availableChapters: List<AvailableChapterUiModel>,
    bookTopics: List<ProposedTopicUiModel>,
    onAddChapter: (String, List<AvailableTopicUiModel>, ActivityTimeBreakdown) -> Unit,
    modifier: Modifier = Modifier
) {
    // This flag swaps the add-chapter button for the inline picker. It is remembered per card and
    // reset both on dismiss and on a successful add.
    var isAddingChapter by remember { mutableStateOf(false) }
    Surface(
        modifier = modifier.fillMaxWidth().testTag("wizard_book_card_$bookName"),
        shape = CardShape,
        color = SmartPlanningColors.surface,
        border = BorderStroke(1.dp, SmartPlanningColors.border)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Column(modifier = Modifier.clickable(onClick = onExpand)) {
                PlanningText(bookName, size = 14f, bold = true)
                // The header total sums breakdown.totalMinutes over this card's chapters. For
                // example, chapters of 105 and 60 minutes show 165 next to the grade.
                PlanningText(
                    "$grade • ${stringResource(R.string.smart_planning_selected_time_total, chapters.sumOf { it.breakdown.totalMinutes }.toPersianNumber())}",
                    color = SmartPlanningColors.textSecondary,
                    size = 11f
                )
            }
            // remember inside forEach is positional. Keying menuOpen by topicId makes a different
            // chapter landing in the same slot start with a closed menu, instead of inheriting an
            // open one.
            chapters.forEach { chapter ->
                var menuOpen by remember(chapter.topicId) { mutableStateOf(false) }
                Surface(
                    modifier = Modifier.fillMaxWidth().testTag("wizard_chapter_${chapter.topicId}"),
                    shape = RoundedCornerShape(12.dp),
                    color = SmartPlanningColors.surfaceSecondary
                ) {
                    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            PlanningText(chapter.topicTitle, bold = true, modifier = Modifier.weight(1f))
                            Box {
                                IconButton(onClick = { menuOpen = true }, modifier = Modifier.size(28.dp), content = Pieces.moreActionsIcon)
                                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                                    // The menu is closed before onRemoveChapter runs, so its state
                                    // is cleared even if the chapter's slot disappears on the next
                                    // recomposition.
                                    DropdownMenuItem(
                                        text = Pieces.deleteChapterMenuText,
                                        leadingIcon = Pieces.deleteChapterMenuIcon,
                                        onClick = {
                                            menuOpen = false
                                            onRemoveChapter(chapter.topicId)
                                        }
                                    )
                                }
                            }
                        }
                        // b holds this chapter's breakdown for this composition. Each edit lambda
                        // captures the value it had at that moment, and that value is what the
                        // editor dialog opens with.
                        val b = chapter.breakdown
                        TimeFieldStepper(stringResource(R.string.smart_planning_activity_learning), b.learningMinutes, { onEditField(chapter.topicId, TimeFieldKind.STUDY, b.learningMinutes) }) { onStepField(chapter.topicId, TimeFieldKind.STUDY, it) }
                        TimeFieldStepper(stringResource(R.string.smart_planning_activity_practice), b.practiceMinutes, { onEditField(chapter.topicId, TimeFieldKind.PRACTICE, b.practiceMinutes) }) { onStepField(chapter.topicId, TimeFieldKind.PRACTICE, it) }
                        // Review and exam minutes are shown and edited as one field. For example,
                        // review 15 plus exam 15 shows 30, and steps or typed values go out as
                        // EXAM_REVIEW, so how a new total is split between the two is up to the
                        // handler.
                        val examReview = b.reviewMinutes + b.examMinutes
                        TimeFieldStepper(stringResource(R.string.smart_planning_activity_exam), examReview, { onEditField(chapter.topicId, TimeFieldKind.EXAM_REVIEW, examReview) }) { onStepField(chapter.topicId, TimeFieldKind.EXAM_REVIEW, it) }
                    }
                }
            }
            // The picker is offered only chapters whose chapterId matches no topicId already in
            // bookTopics. This relies on chapter ids and topic ids sharing one id space.
            if (isAddingChapter) {
                InlineAddChapterPicker(
                    bookName = bookName,
                    availableChapters = availableChapters.filterNot { chapter -> bookTopics.any { it.topicId == chapter.chapterId } },
                    onDismiss = { isAddingChapter = false },
                    onAdd = { chapterId, chapterName, breakdown ->
                        isAddingChapter = false
                        val topics = availableChapters.firstOrNull { it.chapterId == chapterId }?.topics.orEmpty()
                        onAddChapter(chapterName, topics, breakdown)
                    }
                )
            } else {
                TextButton(onClick = { isAddingChapter = true }, modifier = Modifier.testTag("wizard_add_chapter_btn")) {
                    Pieces.addChapterTextButtonContent()
                }
            }
        }
    }
}

/**
 * Adds a book that is not yet in the plan: a catalog book chosen from the chips, or a custom name,
 * with a first chapter title and the default minute breakdown.
 */
@Composable
fun InlineAddBookBox(
    availableChapters: List<AvailableChapterUiModel>,
    proposedTopics: List<ProposedTopicUiModel>,
    bookNames: List<String>,
    onCancel: () -> Unit,
    onAdd: (String, String, String, List<AvailableTopicUiModel>, ActivityTimeBreakdown) -> Unit,
    modifier: Modifier = Modifier
) {
    // The chip list holds distinct catalog book names minus those already in the plan. distinct is
    // case-sensitive but the exclusion is not. For example, ["Math","math","Physics"] with
    // bookNames ["MATH"] leaves only "Physics".
    val catalogBooks = remember(availableChapters, bookNames) {
        availableChapters.map { it.bookName }.distinct().filterNot { name -> bookNames.any { it.equals(name, true) } }
    }
    // Both holders have no remember keys, so they take their start values from the first
    // composition only. Custom mode begins on only when no catalog books were left at that point,
    // and later changes to catalogBooks do not reset the chosen chip.
    val selectedBook = remember { mutableStateOf(catalogBooks.firstOrNull().orEmpty()) }
    val isCustomBookMode = remember { mutableStateOf(catalogBooks.isEmpty()) }
    var customBook by remember { mutableStateOf("") }
    // In custom mode the trimmed custom text is used as the book name; otherwise the selected chip
    // is used.
    val bookName = if (isCustomBookMode.value) customBook.trim() else selectedBook.value
    // Keying by bookName resets the chapter title to that book's first catalog chapter name
    // whenever the resolved book changes, discarding any typed title. A custom name with no
    // catalog match resets it to empty. In custom mode that happens on every keystroke that
    // changes the trimmed name.
    var chapterTitle by remember(bookName) {
        mutableStateOf(availableChapters.firstOrNull { it.bookName == bookName }?.chapterName.orEmpty())
    }
    Surface(
        modifier = modifier.fillMaxWidth().testTag("wizard_inline_add_book"),
        shape = CardShape,
        color = SmartPlanningColors.surface,
        border = BorderStroke(1.dp, SmartPlanningColors.borderStrong)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PlanningText(stringResource(R.string.smart_planning_add_chapter_to_book), bold = true, modifier = Modifier.weight(1f))
                IconButton(onClick = onCancel, modifier = Modifier.size(28.dp), content = Pieces.addBookCloseIcon)
            }
            if (catalogBooks.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The book names serve directly as item keys, which works because catalogBooks
                    // was made distinct above. Each chip receives both the selection and the mode
                    // holder.
                    items(
                        count = catalogBooks.size,
                        key = ItemKeyFn({ it }, catalogBooks),
                        contentType = ItemContentTypeFn({ NullItemKey(it) }, catalogBooks)
                    ) { index -> BookItem(index, catalogBooks, selectedBook, isCustomBookMode) }
                }
            }
            // Any edit to this field, including clearing it, turns custom mode on. From then on
            // the resolved book name comes from this text, not from the chip.
            OutlinedTextField(
                value = customBook,
                onValueChange = {
                    customBook = it
                    isCustomBookMode.value = true
                },
                placeholder = Pieces.customBookNamePlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("wizard_custom_book_field")
            )
            OutlinedTextField(
                value = chapterTitle,
                onValueChange = { chapterTitle = it },
                placeholder = Pieces.customChapterNamePlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth().testTag("wizard_custom_chapter_field")
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f), content = Pieces.addBookCancelButtonLabel)
                // Grade falls back in turn to the catalog grade for this book, then the first
                // proposed topic's grade, then a fixed grade label. Topics are filled only when
                // both the book and the trimmed title match a catalog chapter exactly, so a custom
                // title yields none. The default breakdown is 45+30+15+15 = 105 minutes. The
                // button stays disabled until both the book name and the title are non-blank.
                Button(
                    onClick = {
                        val grade = availableChapters.firstOrNull { it.bookName == bookName }?.grade
                            ?: proposedTopics.firstOrNull()?.grade ?: "پایه دهم انسانی"
                        val topics = availableChapters.firstOrNull { it.bookName == bookName && it.chapterName == chapterTitle.trim() }?.topics.orEmpty()
                        onAdd(bookName, grade, chapterTitle.trim(), topics, ActivityTimeBreakdown(learningMinutes = 45, practiceMinutes = 30, reviewMinutes = 15, examMinutes = 15))
                    },
                    enabled = bookName.isNotBlank() && chapterTitle.isNotBlank(),
                    modifier = Modifier.weight(1.4f).testTag("wizard_add_book_confirm"),
                    colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary),
                    content = Pieces.saveAndAddBookButtonLabel
                )
            }
        }
    }
}

/**
 * A full-width primary button with the same add-book label as the button in AbsenceFallbackBanner.
 * It carries no state; onClick decides what opens.
 */
@Composable
fun AddBookCard(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().testTag("wizard_add_book_btn"),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary),
        content = Pieces.addBookButtonLabel
    )
}

/**
 * The bar under the topics step: back to the previous step, and the preview check, which shows a
 * spinner while it runs.
 */
@Composable
fun PlanningBottomBar(
    onBack: () -> Unit,
    onGeneratePlan: () -> Unit,
    isChecking: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Surface(modifier = modifier.fillMaxWidth(), color = SmartPlanningColors.surface, shadowElevation = 6.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onBack, content = Pieces.previousStepButtonLabel)
            // The button is disabled while a check is running as well as when enabled is false, so
            // repeated taps cannot start a second check. The spinner replaces the label until
            // isChecking clears.
            Button(
                onClick = onGeneratePlan,
                enabled = enabled && !isChecking,
                modifier = Modifier.weight(1f).testTag("wizard_check_preview_btn"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary)
            ) {
                if (isChecking) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    PlanningText(stringResource(R.string.wizard_action_check_preview), color = Color.White, bold = true)
                }
            }
        }
    }
}

/**
 * Types one minute value of a chapter (study, practice or exam/review) with -/+ steps of 5.
 */
@Composable
fun TimeFieldEditorDialog(
    fieldKind: TimeFieldKind,
    currentValue: Int,
    onDismiss: () -> Unit,
    onConfirm: (Int) -> Unit
) {
    // The draft value is keyed by currentValue. If the parent passes a new current value, the
    // draft resets to it; otherwise edits survive recomposition.
    var value by remember(currentValue) { mutableIntStateOf(currentValue) }
    // Every TimeFieldKind maps to a title here, with no fallback branch. These are the same
    // strings as the stepper labels, and the combined exam/review field uses the exam title.
    val title = stringResource(
        when (fieldKind) {
            TimeFieldKind.STUDY -> R.string.smart_planning_activity_learning
            TimeFieldKind.PRACTICE -> R.string.smart_planning_activity_practice
            TimeFieldKind.EXAM_REVIEW -> R.string.smart_planning_activity_exam
        }
    )
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = CardShape, color = SmartPlanningColors.surface, modifier = Modifier.testTag("wizard_time_editor")) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PlanningText(title, bold = true, size = 14f, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = Pieces.timeEditorCloseIcon)
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Minus clamps at zero, so 3 becomes 0. Plus has no upper bound.
                    TextButton(onClick = { value = (value - 5).coerceAtLeast(0) }, content = Pieces.minusButtonLabel)
                    OutlinedTextField(
                        value = value.toString(),
                        onValueChange = { text -> text.filter { it.isDigit() }.take(3).toIntOrNull()?.let { value = it } ?: run { if (text.isEmpty()) value = 0 } },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.weight(1f)
                    )
                    TextButton(onClick = { value += 5 }, content = Pieces.plusButtonLabel)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), content = Pieces.timeEditorCancelButtonLabel)
                    // Confirm only hands the draft to onConfirm. Nothing here closes the dialog;
                    // it goes away only when the caller stops composing it.
                    Button(
                        onClick = { onConfirm(value) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary),
                        content = Pieces.confirmAndSaveButtonLabel
                    )
                }
            }
        }
    }
}

/**
 * The checked selection before generation: estimated minutes against the free time of the week,
 * the shortfall if any, and the buttons back to the selection and to build the plan.
 */
@Composable
fun SelectionPreviewView(
    preview: PlanningSelectionPreview,
    isGeneratingPlan: Boolean,
    onBack: () -> Unit,
    onGeneratePlan: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The preview only displays the given PlanningSelectionPreview and computes none of its
    // numbers.
    Column(
        modifier = modifier.fillMaxWidth().padding(16.dp).testTag("wizard_selection_preview"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Box(modifier = Modifier.size(38.dp), content = { Pieces.stackedLayersIcon() })
            Column {
                PlanningText(stringResource(R.string.wizard_preview_title), bold = true, size = 15f)
                PlanningText(stringResource(R.string.wizard_preview_subtitle), color = SmartPlanningColors.textSecondary, size = 11f)
            }
        }
        Surface(shape = CardShape, color = SmartPlanningColors.surface, border = BorderStroke(1.dp, SmartPlanningColors.border)) {
            Column(modifier = Modifier.fillMaxWidth().padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                PlanningText(stringResource(R.string.wizard_preview_capacity_title), bold = true)
                // Estimated and available minutes go through the same duration resource, with
                // digits converted to Persian.
                PlanningText("${stringResource(R.string.wizard_preview_stat_estimated_time)}: ${stringResource(R.string.capacity_deficit_duration_minutes, preview.currentWeekEstimatedMinutes.toPersianNumber())}")
                PlanningText("${stringResource(R.string.wizard_preview_stat_total_available)}: ${stringResource(R.string.capacity_deficit_duration_minutes, preview.totalAvailableMinutes.toPersianNumber())}")
                // The warning shows only for a positive shortfall, and zero or negative hides it.
                // The warning text is fixed and does not show the number of missing minutes.
                if (preview.shortfallMinutes > 0) {
                    PlanningText(
                        "${stringResource(R.string.wizard_preview_shortfall_warning)}: ${stringResource(R.string.wizard_preview_shortfall_message)}",
                        color = SmartPlanningColors.danger
                    )
                }
                PlanningText(stringResource(R.string.wizard_feasibility_disclaimer), color = SmartPlanningColors.textTertiary, size = 10.5f)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons are disabled while generating, so the user can neither go back nor
            // start generation twice mid-request.
            OutlinedButton(onClick = onBack, enabled = !isGeneratingPlan, modifier = Modifier.weight(1f)) {
                PlanningText(stringResource(R.string.wizard_action_back_to_selection))
            }
            Button(
                onClick = onGeneratePlan,
                enabled = !isGeneratingPlan,
                modifier = Modifier.weight(1.3f).testTag("wizard_confirm_generate_btn"),
                colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary)
            ) {
                if (isGeneratingPlan) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    PlanningText(stringResource(R.string.wizard_action_confirm_and_generate), color = Color.White, bold = true)
                }
            }
        }
    }
}

/**
 * One catalog search result; tapping adds it to the selection, or removes it when already chosen.
 */
@Composable
fun CatalogItemCard(
    item: PlanningCatalogItem,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole surface is the click target. isSelected picks the handler, the background colour
    // and the border colour together.
    Surface(
        onClick = if (isSelected) onRemove else onSelect,
        modifier = modifier.fillMaxWidth().testTag("catalog_item_${item.target.id}"),
        shape = RoundedCornerShape(12.dp),
        color = if (isSelected) SmartPlanningColors.primaryLight else SmartPlanningColors.surface,
        border = BorderStroke(1.dp, if (isSelected) SmartPlanningColors.primary else SmartPlanningColors.border)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            PlanningText(item.title, bold = true)
            // The subtitle joins the book name with the chapter name only when a chapter exists,
            // giving either "Physics • Chapter 2" or just "Physics".
            PlanningText(listOfNotNull(item.book.name, item.chapter?.name).joinToString(" • "), color = SmartPlanningColors.textSecondary, size = 11f)
        }
    }
}

/**
 * Searches the curriculum catalog (with paging) and adds or removes results as planning targets.
 */
@Composable
fun PlanningCatalogDialog(
    query: String,
    itemType: String?,
    items: List<PlanningCatalogItem>,
    nextCursor: String?,
    isLoading: Boolean,
    isPaging: Boolean,
    error: String?,
    userAddedTargets: Map<String, PlanningCatalogItem>,
    selectedCoreTargetIds: Set<String>,
    onSearch: (String, String?) -> Unit,
    onLoadMore: () -> Unit,
    onSelectItem: (PlanningCatalogItem) -> Unit,
    onRemoveTarget: (PlanningSelectableTarget) -> Unit,
    onDismiss: () -> Unit
) {
    // The search text is seeded from query once. Later changes to query do not overwrite what the
    // user has typed.
    var text by remember { mutableStateOf(query) }
    // The row renderer is built from the items and both selection collections, and is called with
    // the lazy scope and an index below. It is rebuilt on every recomposition, so each row
    // reflects the current selection.
    val content = PlanningCatalogItemContent(items, userAddedTargets, selectedCoreTargetIds, onSelectItem, onRemoveTarget)
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = CardShape, color = SmartPlanningColors.surface, modifier = Modifier.testTag("planning_catalog_dialog")) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    PlanningText(stringResource(R.string.curriculum_picker_search_hint), bold = true, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = Pieces.catalogCloseIcon)
                }
                OutlinedTextField(
                    value = text,
                    onValueChange = {
                        text = it
                        onSearch(it, itemType)
                    },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("planning_catalog_search")
                )
                // The spinner and error text appear above the list without clearing it, so earlier
                // results stay visible while a new search runs.
                if (isLoading) CircularProgressIndicator(modifier = Modifier.size(22.dp))
                error?.let { PlanningText(it, color = SmartPlanningColors.danger, size = 11f) }
                LazyColumn(modifier = Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Keys come from each item's target.stableKey(). LazyColumn requires unique
                    // keys, so pages appended through onLoadMore must not repeat a target.
                    items(
                        count = items.size,
                        key = PlanningCatalogKeyLookup({ (it as PlanningCatalogItem).target.stableKey() }, items),
                        contentType = PlanningCatalogContentTypeLookup(PlanningCatalogNullLambda, items)
                    ) { index -> content(this, index) }
                    // The load-more row exists only while nextCursor is non-null. While paging it
                    // is disabled and shows a small spinner, and otherwise it shows an ellipsis.
                    if (nextCursor != null) {
                        item {
                            TextButton(onClick = onLoadMore, enabled = !isPaging) {
                                if (isPaging) CircularProgressIndicator(modifier = Modifier.size(16.dp)) else PlanningText("…")
                            }
                        }
                    }
                }
                TextButton(onClick = onDismiss, content = Pieces.catalogCancelButtonLabel)
            }
        }
    }
}
