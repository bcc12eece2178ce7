/*
 * Renders the topic-selection step of the study-planning wizard in Compose. While topics load it
 * shows a shimmer skeleton; otherwise it shows a right-to-left scrolling column of banners,
 * per-book chapter cards, prerequisites and an add-book control above a bottom bar, or a preview
 * screen when the wizard is in its preview stage. The main TopicsSelectionStep keeps a local copy
 * of the proposed topics seeded from PlanningWizardUiState, applies edits, removals and additions
 * to that copy at once, and reports each change upward through callbacks so the owner can update
 * the real state. The second overload builds a PlanningWizardUiState from flat parameters and
 * delegates to the first. Catalog-search and hard-prerequisite dialogs are drawn after the main
 * content when their state fields are set.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.domain.model.AssessmentInfoDomainModel
import com.example.domain.model.BudgetCorrectionDomainModel
import com.example.domain.model.ExamCoverageDomainModel
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectableTargetType
import com.example.ui.core.components.shimmerEffect
import com.example.ui.theme.iranSansFontFamily
import java.util.UUID

private val DefaultSampleTopics = listOf(
    ProposedTopicUiModel(
        topicId = "sample-ch-1",
        topicTitle = "فصل ۱: تعریف علم اقتصاد و موضوع آن",
        bookId = "book-eghtesad",
        bookName = "اقتصاد و کارآفرینی",
        grade = "پایه دهم انسانی",
        chapterTitle = "فصل ۱: تعریف علم اقتصاد و موضوع آن",
        chapterOrder = 1,
        allocatedMinutes = 105,
        requiredMinutes = 105,
        isSelected = true,
        breakdown = ActivityTimeBreakdown(learningMinutes = 45, practiceMinutes = 30, reviewMinutes = 15, examMinutes = 15)
    ),
    ProposedTopicUiModel(
        topicId = "sample-ch-2",
        topicTitle = "فصل ۲: کارآفرینی و نقش آن در اقتصاد",
        bookId = "book-eghtesad",
        bookName = "اقتصاد و کارآفرینی",
        grade = "پایه دهم انسانی",
        chapterTitle = "فصل ۲: کارآفرینی و نقش آن در اقتصاد",
        chapterOrder = 2,
        allocatedMinutes = 120,
        requiredMinutes = 120,
        isSelected = true,
        breakdown = ActivityTimeBreakdown(learningMinutes = 60, practiceMinutes = 40, reviewMinutes = 10, examMinutes = 10)
    )
)

/**
 * Stateful entry point driven by a PlanningWizardUiState, with every user action raised through a
 * callback. Callbacks with defaults are optional no-ops, so a caller that leaves them out still
 * gets working local edits but no upstream updates. Local topic edits live only in remembered
 * state and survive recomposition until the incoming topics or selected core targets change.
 */
@Composable
fun TopicsSelectionStep(
    wizardState: PlanningWizardUiState,
    onToggleCoreTarget: (PlanningSelectableTarget) -> Unit,
    onAcceptPrerequisite: (PlanningSelectableTarget) -> Unit,
    onRejectPrerequisite: (PlanningSelectableTarget, Boolean) -> Unit,
    onRequestPreview: () -> Unit,
    onBackFromPreview: () -> Unit,
    onConfirmHardReject: (PlanningSelectableTarget) -> Unit,
    onDismissHardReject: () -> Unit,
    onDismissStaleBanner: () -> Unit,
    onBack: () -> Unit,
    onGeneratePlan: () -> Unit,
    onRetry: () -> Unit,
    onUpdateMinutes: (String, String, ActivityTimeBreakdown) -> Unit = { _, _, _ -> },
    onAddChapterToBook: (String, String, String, String, ActivityTimeBreakdown) -> Unit = { _, _, _, _, _ -> },
    onToggleTopic: (String) -> Unit = {},
    onAddChapter: (String, String, String) -> Unit = { _, _, _ -> },
    onCatalogSearch: (String, String?) -> Unit = { _, _ -> },
    onLoadMoreCatalog: () -> Unit = {},
    onSelectCatalogItem: (PlanningCatalogItem) -> Unit = {},
    onToggleCatalogTarget: (PlanningSelectableTarget) -> Unit = {},
    onCatalogSearchOpen: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The preview replaces the whole step only once previewUiState is Ready. In PREVIEW stage with
    // any other preview state, the normal selection UI is drawn instead.
    if (wizardState.selectionStage == PlanningSelectionStage.PREVIEW) {
        val ready = wizardState.previewUiState as? PlanningPreviewUiState.Ready
        if (ready != null) {
            SelectionPreviewView(
                ready.preview,
                wizardState.isGeneratingPlan,
                onBackFromPreview,
                onGeneratePlan,
                modifier
            )
            // Returning early also skips the catalog and hard-reject dialogs at the end, so
            // neither can appear over the preview.
            return
        }
    }

    // Local editable copy of the proposed topics, rebuilt from wizardState whenever either key
    // changes; at that point any local edits not yet reflected upstream are discarded.
    var proposedTopicsState by remember(wizardState.proposedTopics, wizardState.selectionDraft.selectedCoreTargets) {
        // Core target ids are compared directly with topicId, so a chapter target and a topic
        // share one id space here.
        val selectedIds = wizardState.selectionDraft.selectedCoreTargets.map { it.id }.toSet()
        mutableStateOf(wizardState.proposedTopics.map { topic ->
            val isSelected = if (selectedIds.isNotEmpty()) {
                selectedIds.contains(topic.topicId)
            } else {
                topic.isSelected
            }
            topic.copy(isSelected = isSelected)
        })
    }
    // Snapshot of the local list for this composition, used as the key of the book grouping below.
    val proposedTopics = proposedTopicsState

    // Holds topic id, edited field and its current value while the minutes editor is open; null
    // means no editor is shown.
    var activeEditMinutes by remember { mutableStateOf<Triple<String, TimeFieldKind, Int>?>(null) }
    // True while the inline add-book form replaces the add-book card.
    var isAddingBook by remember { mutableStateOf(false) }

    // Shows the minutes editor for the pending edit; dismissing clears the pending edit without
    // changing anything.
    activeEditMinutes?.let { (editTopicId, fieldKind, currentValue) ->
        TimeFieldEditorDialog(
            fieldKind,
            currentValue,
            { activeEditMinutes = null },
            { newValue ->
                val topic = proposedTopicsState.firstOrNull { it.topicId == editTopicId }
                // The topic may have been removed while the editor was open. In that case nothing
                // is updated or reported, but the editor still closes below.
                if (topic != null) {
                    val breakdown = topic.breakdown
                    // A typed value replaces the chosen field outright, unlike the stepper below,
                    // which adds a delta and clamps.
                    val updatedBreakdown = when (fieldKind) {
                        TimeFieldKind.STUDY -> breakdown.copy(learningMinutes = newValue)
                        TimeFieldKind.PRACTICE -> breakdown.copy(practiceMinutes = newValue)
                        TimeFieldKind.EXAM_REVIEW -> {
                            // Exam/review time is split evenly between the two activities
                            val half = newValue / 2
                            // Integer halving gives any odd minute to exam. For example, 25
                            // becomes review 12 and exam 13.
                            breakdown.copy(reviewMinutes = half, examMinutes = newValue - half)
                        }
                    }
                    // Allocated and required minutes are both reset to the new breakdown's total,
                    // so after an edit the two always agree for that topic.
                    proposedTopicsState = proposedTopicsState.map { item ->
                        if (item.topicId == editTopicId) {
                            item.copy(
                                allocatedMinutes = updatedBreakdown.totalMinutes,
                                requiredMinutes = updatedBreakdown.totalMinutes,
                                breakdown = updatedBreakdown
                            )
                        } else {
                            item
                        }
                    }
                    // The local state is updated before the upstream callback, so the card shows
                    // the new value even if the owner ignores it.
                    onUpdateMinutes(editTopicId, topic.topicTitle, updatedBreakdown)
                }
                activeEditMinutes = null
            }
        )
    }

    // Only selected or custom-added topics produce book cards. An unselected proposal therefore
    // disappears from the list rather than showing as unchecked.
    val bookAccumulator = remember(proposedTopics) { proposedTopics.filter { it.isSelected || it.isCustomAdded } }
    // Books are keyed by the id and name pair, so two topics with the same bookId but differently
    // spelled names form separate cards.
    val groupedBooks = remember(bookAccumulator) { bookAccumulator.groupBy { it.bookId to it.bookName } }
    // Recomputed only when one of the four inputs it reads changes.
    val prerequisiteSummary = remember(
        wizardState.recommendationGroups,
        wizardState.selectionDraft.selectedCoreTargets,
        wizardState.selectionDraft.prerequisiteDecisions,
        wizardState.acknowledgedHardRiskTargetKeys
    ) {
        // Merges recommendation groups with the current selection, prerequisite decisions and
        // acknowledged hard risks into the summary shown by PrerequisiteSection.
        PlanningSelectionReducer.aggregatePrerequisites(
            wizardState.recommendationGroups,
            wizardState.selectionDraft.selectedCoreTargets,
            wizardState.selectionDraft.prerequisiteDecisions,
            wizardState.acknowledgedHardRiskTargetKeys
        )
    }

    // Forces right-to-left layout for the whole step regardless of device locale, so Start
    // alignments put content on the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Box so the bottom bar can be aligned over the scrolling column.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(SmartPlanningColors.background)
                .testTag("wizard_step_topics_selection"),
            contentAlignment = Alignment.TopStart
        ) {
            // While loading, the skeleton replaces the content and the bottom bar is hidden too,
            // because of the matching check further down.
            if (wizardState.isLoadingTopics) {
                TopicSelectionStepSkeleton()
            } else {
                // The 100dp bottom padding leaves scroll room so the last items can move above the
                // bottom bar drawn over the Box's bottom edge.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                        .padding(top = 10.dp)
                        .padding(bottom = 100.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                // The stale-update notice stays until the owner clears staleUpdateBannerVisible in
                // response to the dismiss button.
                if (wizardState.staleUpdateBannerVisible) {
                    // Amber styling marks the stale-update notice as informational.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("wizard_stale_update_banner"),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFFFFBEB),
                        border = BorderStroke(1.dp, Color(0xFFFDE68A))
                    ) {
                        // The text takes the remaining width, so the icon and dismiss button keep
                        // fixed sizes.
                        Row(
                            modifier = Modifier.padding(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Default.Info, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFFD97706))
                            Text(
                                text = stringResource(R.string.wizard_stale_update_banner),
                                modifier = Modifier.weight(1f),
                                color = Color(0xFF92400E),
                                fontSize = 11.sp,
                                fontFamily = iranSansFontFamily,
                                lineHeight = 15.sp
                            )
                            // The button size is fixed at 24dp so the banner row stays compact.
                            IconButton(
                                onClick = onDismissStaleBanner,
                                modifier = Modifier
                                    .size(24.dp)
                                    .testTag("wizard_stale_update_dismiss_btn")
                            ) {
                                // Plain glyph instead of an icon resource for the close mark.
                                Text("×")
                            }
                        }
                    }
                }

                // Error Banner
                val displayError = wizardState.generationError ?: wizardState.previewError
                // Generation errors take precedence over preview errors; only one message is
                // shown, and both use the same retry callback.
                if (displayError != null) {
                    // Red styling marks this banner as an error, unlike the amber stale notice.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("wizard_step_error_banner"),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFFEF2F2),
                        border = BorderStroke(1.dp, Color(0xFFFECACA))
                    ) {
                        // Same row layout as the stale banner: icon, weighted text, action.
                        Row(
                            modifier = Modifier.padding(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Fully qualified icon reference; it resolves to the same
                            // Icons.Default.Warning already imported.
                            Icon(androidx.compose.material.icons.Icons.Default.Warning, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFFDC2626))
                            // The raw error string is shown as given, with no localisation applied
                            // here.
                            Text(
                                text = displayError,
                                modifier = Modifier.weight(1f),
                                color = Color(0xFF991B1B),
                                fontSize = 11.5.sp,
                                fontFamily = iranSansFontFamily
                            )
                            // The button is compact at 30dp high with zero vertical padding so it
                            // fits the banner row.
                            Button(
                                onClick = onRetry,
                                modifier = Modifier
                                    .height(30.dp)
                                    .testTag("wizard_error_retry_btn"),
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp)
                            ) {
                                // Fixed label, not a string resource.
                                Text("تلاش مجدد")
                            }
                        }
                    }
                }

                // 1. Absence / Compatibility banners
                if (wizardState.selectionBasis == "MANUAL_CATALOG") {
                    // In manual-catalog mode, the banner's search action opens the catalog dialog
                    // through the owner.
                    AbsenceFallbackBanner(
                        absenceReason = wizardState.absenceReason,
                        onSearchClick = { onCatalogSearchOpen(true) }
                    )
                }

                // This check reads the incoming proposedTopics, not the local copy, so local
                // removals never hide the banner.
                if (wizardState.selectionBasis != "MANUAL_CATALOG" && wizardState.proposedTopics.isNotEmpty()) {
                    // Shown only for non-manual selection with at least one proposal.
                    CompatibilityBanner()
                }

                // Rendered in every mode, listing targets the user added from the catalog.
                ManualCatalogTargetsSection(
                    targets = wizardState.selectionDraft.userAddedTargets.values.toList(),
                    onTargetToggle = onToggleCatalogTarget
                )

                // Book cards appear only for non-manual selection; manual-catalog picks appear
                // only in the section above.
                if (wizardState.selectionBasis != "MANUAL_CATALOG") {
                // Each card gets its chapter list from the grouping above, but its editable topic
                // list from a separate filter of the local state.
                groupedBooks.forEach { (bookKey, chapters) ->
                    val bookNameFa = bookKey.second
                    // The card's own bookId is used to match topics and as a fallback id for added
                    // chapters.
                    val bookId = bookKey.first
                    // Falls back to a fixed grade label when the group has no chapters to read one
                    // from.
                    val grade = chapters.firstOrNull()?.grade ?: "پایه دهم انسانی"
                    
                    // Positional arguments: the second lambda removes a topic, the third opens the
                    // editor, the fourth applies stepper deltas, the fifth toggles selection only,
                    // and the last adds a chapter.
                    BookPlanningCard(
                        bookNameFa,
                        grade,
                        chapters,
                        { },
                        { topicId ->
                            proposedTopicsState = proposedTopicsState.filter { it.topicId != topicId }
                            // An id that matches an available chapter is toggled as a CHAPTER
                            // target, and any other id as a TOPIC target.
                            val type = if (wizardState.availableChapters.any { it.chapterId == topicId }) {
                                // Chapter ids come from availableChapters.
                                PlanningSelectableTargetType.CHAPTER
                            } else {
                                // Any id not found there, including random ids from custom
                                // chapters, is treated as a topic.
                                PlanningSelectableTargetType.TOPIC
                            }
                            // Both callbacks fire, so an owner wired to both sees one removal as
                            // two events.
                            onToggleCoreTarget(PlanningSelectableTarget(type, topicId))
                            // In the flat overload this toggle also triggers onRemoveTopic.
                            onToggleTopic(topicId)
                        },
                        { topId, field, currentVal ->
                            activeEditMinutes = Triple(topId, field, currentVal)
                        },
                        { topId, field, delta ->
                            proposedTopicsState = proposedTopicsState.map { item ->
                                if (item.topicId == topId) {
                                    // Steppers add a signed delta and clamp, unlike the editor
                                    // dialog, which sets an absolute value.
                                    val breakdown = item.breakdown
                                    // Study and practice are each capped at 360 minutes, while
                                    // review and exam are each capped at 180.
                                    val updatedBreakdown = when (field) {
                                        // Clamping keeps the value in 0..360, so stepping below
                                        // zero stops at 0.
                                        TimeFieldKind.STUDY -> breakdown.copy(
                                            learningMinutes = (breakdown.learningMinutes + delta).coerceIn(0, 360)
                                        )
                                        // Same clamp range as study.
                                        TimeFieldKind.PRACTICE -> breakdown.copy(
                                            practiceMinutes = (breakdown.practiceMinutes + delta).coerceIn(0, 360)
                                        )
                                        // The delta is split like the dialog's value: +15 adds 7
                                        // to review and 8 to exam. Integer division truncates
                                        // toward zero, so −15 gives −7 and −8.
                                        TimeFieldKind.EXAM_REVIEW -> {
                                            // Each half is clamped on its own, so the total can
                                            // change by less than the delta when one side hits a
                                            // bound.
                                            val half = delta / 2
                                            // With review at 180 and a +15 delta, review stays 180
                                            // and only exam gains 8.
                                            breakdown.copy(
                                                reviewMinutes = (breakdown.reviewMinutes + half).coerceIn(0, 180),
                                                examMinutes = (breakdown.examMinutes + (delta - half)).coerceIn(0, 180)
                                            )
                                        }
                                    }
                                    // As with the dialog, allocated and required minutes follow
                                    // the new breakdown's total.
                                    val updatedItem = item.copy(
                                        allocatedMinutes = updatedBreakdown.totalMinutes,
                                        requiredMinutes = updatedBreakdown.totalMinutes,
                                        breakdown = updatedBreakdown
                                    )
                                    // The callback runs inside the map, once for the matching
                                    // item, before the new list is assigned.
                                    onUpdateMinutes(topId, updatedItem.topicTitle, updatedBreakdown)
                                    // Non-matching items pass through unchanged.
                                    updatedItem
                                } else {
                                    // This branch keeps every other topic's breakdown as it was.
                                    item
                                }
                            }
                        },
                        { topicId ->
                            val type = if (wizardState.availableChapters.any { it.chapterId == topicId }) {
                                // Same chapter-or-topic classification as the removal path, but
                                // this path toggles selection without removing the row.
                                PlanningSelectableTargetType.CHAPTER
                            } else {
                                // Ids not among available chapters are toggled as topics.
                                PlanningSelectableTargetType.TOPIC
                            }
                            // Only the core target changes; the local list is left untouched.
                            onToggleCoreTarget(PlanningSelectableTarget(type, topicId))
                        },
                        wizardState.availableChapters,
                        proposedTopicsState.filter { it.bookId == bookId || it.bookName.equals(bookNameFa, true) },
                        { title, selectedTopics, breakdown ->
                            val match = wizardState.availableChapters.firstOrNull {
                                // Book and chapter names are matched case-insensitively against
                                // the catalog of available chapters.
                                it.bookName.equals(bookNameFa, true) && it.chapterName.equals(title, true)
                            }
                            // An unmatched title gets a fresh random id, so adding the same
                            // unknown title twice yields different ids; the title-based filter
                            // below still replaces the earlier entry.
                            val chapterId = match?.chapterId ?: UUID.randomUUID().toString()
                            // A matched chapter's grade overrides the card's grade.
                            val chapterGrade = match?.grade ?: grade
                            // Order falls back from the match's order to its first topic's order,
                            // then to one past the card's chapter count. With no match and 3
                            // chapters, the order is 4.
                            val order = match?.order ?: match?.topics?.firstOrNull()?.order ?: (chapters.size + 1)
                            // The new entry uses the chapter id as its topic id and is marked
                            // selected and custom-added, so it always stays visible in the book
                            // grouping.
                            val newTopic = ProposedTopicUiModel(
                                topicId = chapterId,
                                topicTitle = title,
                                bookId = match?.bookId ?: bookId,
                                bookName = bookNameFa,
                                grade = chapterGrade,
                                chapterId = chapterId,
                                chapterTitle = title,
                                chapterOrder = order,
                                allocatedMinutes = breakdown.totalMinutes,
                                requiredMinutes = breakdown.totalMinutes,
                                isSelected = true,
                                isCustomAdded = true,
                                breakdown = breakdown
                            )
                            // Before appending, this drops any entry with the same id, any topic
                            // under that chapter, and any entry with the same book and chapter
                            // title, so re-adding replaces rather than duplicates.
                            proposedTopicsState = proposedTopicsState.filterNot {
                                // The middle condition removes topic rows under the chapter while
                                // sparing the chapter row itself, which the first condition
                                // already covers.
                                it.topicId == chapterId ||
                                    (it.chapterId == chapterId && it.topicId != chapterId) ||
                                    (it.bookName.equals(bookNameFa, true) && it.chapterTitle.equals(title, true))
                            } + newTopic
                            // The owner is told of the chapter as a core target toggle before
                            // receiving the full add event.
                            onToggleCoreTarget(PlanningSelectableTarget(PlanningSelectableTargetType.CHAPTER, chapterId))
                            // Receives the matched catalog book id when one exists, otherwise the
                            // card's id.
                            onAddChapterToBook(bookNameFa, match?.bookId ?: bookId, chapterId, title, breakdown)
                        }
                    )
                }
                }

                // Accept and reject decisions go straight to the owner; no local state changes
                // here.
                PrerequisiteSection(prerequisiteSummary, onAcceptPrerequisite, onRejectPrerequisite)

                // 3. Add Book / Chapter Button
                if (isAddingBook) {
                    // Book name choices come from the local list, so books added locally in this
                    // session are offered too.
                    InlineAddBookBox(
                        availableChapters = wizardState.availableChapters,
                        proposedTopics = wizardState.proposedTopics,
                        bookNames = proposedTopicsState.map { it.bookName }.distinct(),
                        onCancel = { isAddingBook = false },
                        onAdd = { bookName, grade, chapterTitle, selectedTopicsList, breakdown ->
                            val bookChapter = wizardState.availableChapters.firstOrNull {
                                // Resolves the book id from the catalog first, then from an
                                // existing local topic of that book, and only then from a new
                                // random id.
                                it.bookName.equals(bookName, true)
                            }
                            val existingTopic = proposedTopicsState.firstOrNull { it.bookName.equals(bookName, true) }
                            val resolvedBookId = bookChapter?.bookId
                                ?: existingTopic?.bookId
                                ?: UUID.randomUUID().toString()
                            val match = wizardState.availableChapters.firstOrNull {
                                // Chapter matching requires both book and chapter names, ignoring
                                // case.
                                it.bookName.equals(bookName, true) && it.chapterName.equals(chapterTitle, true)
                            }
                            val chapterId = match?.chapterId ?: UUID.randomUUID().toString()
                            val chapterGrade = match?.grade ?: grade
                            val order = match?.order ?: match?.topics?.firstOrNull()?.order ?: 1
                            val newTopic = ProposedTopicUiModel(
                                topicId = chapterId,
                                topicTitle = chapterTitle,
                                bookId = resolvedBookId,
                                bookName = bookName,
                                grade = chapterGrade,
                                chapterId = chapterId,
                                chapterTitle = chapterTitle,
                                chapterOrder = order,
                                allocatedMinutes = breakdown.totalMinutes,
                                requiredMinutes = breakdown.totalMinutes,
                                isSelected = true,
                                isCustomAdded = true,
                                breakdown = breakdown
                            )
                            proposedTopicsState = proposedTopicsState.filterNot {
                                // Same replace-on-duplicate filter as the per-book add, keyed on
                                // this book name.
                                it.topicId == chapterId ||
                                    (it.chapterId == chapterId && it.topicId != chapterId) ||
                                    (it.bookName.equals(bookName, true) && it.chapterTitle.equals(chapterTitle, true))
                            } + newTopic
                            onToggleCoreTarget(PlanningSelectableTarget(PlanningSelectableTargetType.CHAPTER, chapterId))
                            onAddChapterToBook(bookName, resolvedBookId, chapterId, chapterTitle, breakdown)
                            isAddingBook = false
                        }
                    )
                } else {
                    // Shown whenever the inline form is closed; tapping opens it.
                    AddBookCard(
                        onClick = { isAddingBook = true }
                    )
                }
            }
            }
                // The forward action requests a preview rather than generating directly; it is
                // enabled only when at least one core target is selected.
                if (!wizardState.isLoadingTopics) {
                    PlanningBottomBar(
                        onBack = onBack,
                        onGeneratePlan = onRequestPreview,
                        isChecking = wizardState.isCheckingPreview,
                        enabled = wizardState.selectionDraft.selectedCoreTargets.isNotEmpty(),
                        modifier = Modifier.align(Alignment.BottomCenter)
                    )
                }
        }
    }

    // Drawn outside the right-to-left provider, so the dialog follows the ambient layout
    // direction.
    if (wizardState.isCatalogSearchOpen) {
        // Selected core target ids are passed as a set so the dialog can mark items already
        // chosen.
        PlanningCatalogDialog(
            wizardState.catalogQuery,
            wizardState.catalogItemType,
            wizardState.catalogItems,
            wizardState.catalogNextCursor,
            wizardState.isCatalogLoading,
            wizardState.isCatalogPaging,
            wizardState.catalogError,
            wizardState.selectionDraft.userAddedTargets,
            wizardState.selectionDraft.selectedCoreTargets.map { it.id }.toSet(),
            onCatalogSearch,
            onLoadMoreCatalog,
            onSelectCatalogItem,
            onToggleCatalogTarget,
            { onCatalogSearchOpen(false) }
        )
    }
    // The non-null check lets the target be passed without an assertion.
    if (wizardState.hardRejectConfirmationTarget != null) {
        // Confirming sends the target shown in this composition back to the owner.
        HardPrerequisiteRejectDialog(
            target = wizardState.hardRejectConfirmationTarget,
            onConfirm = { onConfirmHardReject(wizardState.hardRejectConfirmationTarget) },
            onDismiss = onDismissHardReject
        )
    }
}

/**
 * Adapter for callers with flat inputs: it wraps them into a PlanningWizardUiState and delegates.
 * Wizard-only actions such as prerequisites, previews, hard rejects and stale banners become
 * no-ops.
 */
@Composable
fun TopicsSelectionStep(
    topics: List<ProposedTopicUiModel>,
    availableChapters: List<AvailableChapterUiModel>,
    isLoading: Boolean,
    errorMessage: String?,
    totalMinutes: Int,
    assessment: AssessmentInfoDomainModel?,
    budgetStatus: String,
    examCoverage: ExamCoverageDomainModel?,
    budgetCorrection: BudgetCorrectionDomainModel?,
    topUpSuggestions: List<ProposedTopicUiModel>,
    onToggleTopic: (String) -> Unit,
    onUpdateMinutes: (String, Int) -> Unit,
    onAddChapter: (String, Int) -> Unit,
    onEditTopic: (String, String, ActivityTimeBreakdown) -> Unit,
    onAddChapterToBook: (String, String, String, String, ActivityTimeBreakdown) -> Unit,
    onRemoveTopic: (String) -> Unit = {},
    onBack: () -> Unit,
    onNext: () -> Unit,
    onRetry: () -> Unit
) {
    // The state is rebuilt only when one of the listed inputs changes, which also resets the
    // delegate's local topic copy.
    val wizardState = remember(isLoading, topics, availableChapters, errorMessage, assessment, budgetStatus, examCoverage, budgetCorrection) {
        // The error message is carried as generationError so it appears in the delegate's error
        // banner.
        PlanningWizardUiState(
            isLoadingTopics = isLoading,
            proposedTopics = topics,
            availableChapters = availableChapters,
            assessmentInfo = assessment,
            budgetStatus = budgetStatus,
            examCoverage = examCoverage,
            budgetCorrection = budgetCorrection,
            generationError = errorMessage
        )
    }

    // Delegates to the wizard-state overload
    TopicsSelectionStep(
        wizardState = wizardState,
        onToggleCoreTarget = { },
        onAcceptPrerequisite = { },
        onRejectPrerequisite = { _, _ -> },
        onRequestPreview = onNext,
        onBackFromPreview = { },
        onConfirmHardReject = { },
        onDismissHardReject = { },
        onDismissStaleBanner = { },
        onBack = onBack,
        onGeneratePlan = onNext,
        onRetry = onRetry,
        onUpdateMinutes = onEditTopic,
        onAddChapterToBook = onAddChapterToBook,
        onToggleTopic = { topicId ->
            onToggleTopic(topicId)
            onRemoveTopic(topicId)
        }
    )
}

/**
 * Placeholder shown while topics load, using the same paddings and spacing as the real column so
 * the layout does not jump when content arrives.
 */
@Composable
fun TopicSelectionStepSkeleton(modifier: Modifier = Modifier) {
    // Section order mirrors the loaded screen: banner, two book cards, then the add-book control.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 10.dp)
            .padding(bottom = 100.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Skeleton for CompatibilityBanner
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .shimmerEffect(RoundedCornerShape(12.dp))
        )

        // Skeleton for two BookPlanningCards
        repeat(2) {
            // The card outline matches a book card, while its inner shapes shimmer.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, Color(0xFFE7EBF3))
            ) {
                // Inner padding and spacing mirror a book card's layout.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Header Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Two stacked bars stand in for the book title and grade.
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // This wider bar is the title.
                            Box(
                                modifier = Modifier
                                    .width(140.dp)
                                    .height(16.dp)
                                    .shimmerEffect(RoundedCornerShape(4.dp))
                            )
                            // This shorter bar is the grade line.
                            Box(
                                modifier = Modifier
                                    .width(90.dp)
                                    .height(12.dp)
                                    .shimmerEffect(RoundedCornerShape(4.dp))
                            )
                        }
                        // Round placeholder for the card's header action.
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .shimmerEffect(RoundedCornerShape(12.dp))
                        )
                    }
                    // Menu box
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Two pill placeholders stand for the card's menu chips.
                        Box(
                            modifier = Modifier
                                .width(54.dp)
                                .height(28.dp)
                                .shimmerEffect(RoundedCornerShape(8.dp))
                        )
                        // Second chip, the same size as the first.
                        Box(
                            modifier = Modifier
                                .width(54.dp)
                                .height(28.dp)
                                .shimmerEffect(RoundedCornerShape(8.dp))
                        )
                    }
                    // Rows
                    repeat(1) {
                        // One shimmering chapter row per card; clip comes before the shimmer so
                        // the effect follows the rounded corners.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .shimmerEffect(RoundedCornerShape(8.dp))
                                .height(44.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Together with the next spacer, this leaves the gap where a row's
                            // leading control would sit.
                            Spacer(modifier = Modifier.width(12.dp))
                            // Second leading gap that completes the row's left inset.
                            Spacer(modifier = Modifier.width(16.dp))
                            // The text placeholders take the remaining width.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(horizontal = 12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Full-width bar standing in for the chapter title.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(12.dp)
                                        .shimmerEffect(RoundedCornerShape(4.dp))
                                )
                                // Shorter bar standing in for the minutes line.
                                Box(
                                    modifier = Modifier
                                        .width(100.dp)
                                        .height(10.dp)
                                        .shimmerEffect(RoundedCornerShape(4.dp))
                                )
                            }
                            // Trailing gap that balances the leading spacers.
                            Spacer(modifier = Modifier.width(12.dp))
                        }
                    }
                }
            }
        }

        // Skeleton for AddBookCard
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .shimmerEffect(RoundedCornerShape(12.dp))
        )
    }
}
