/*
 * Pure state transitions for a three-step planning wizard: each function takes a
 * PlanningWizardUiState and returns a changed copy, so the caller keeps the state and replaces it
 * with the result. Most topic edits map over proposedTopics and change only the entry whose
 * topicId matches, so an id that is not listed leaves the list content as it was. The add
 * functions fill catalog fields from availableChapters and, when the id is already listed, update
 * and reselect that entry instead of adding a second one. onOpenWizard also returns a flag
 * alongside the new state.
 */
package com.example.ui.features.studyplan.ai

object PlanningWizardReducer {
    /**
     * The flag is true only when isStillBuilding is true; in that case the modal is hidden and the
     * step and error are left untouched. Otherwise the wizard opens at step 1 with the last
     * generation error cleared.
     */
    fun onOpenWizard(
        state: PlanningWizardUiState,
        isStillBuilding: Boolean,
        currentMode: String?
    ): Pair<PlanningWizardUiState, Boolean> {
        return if (isStillBuilding) {
            state.copy(
                showWizardModal = false
            ) to true
        } else {
            state.copy(
                showWizardModal = true,
                wizardStep = 1,
                generationError = null,
            ) to false
        }
    }

    /**
     * Only the modal fields are reset; topics, daily hours and the selection draft survive a close
     * and reopen.
     */
    fun onDismissWizard(state: PlanningWizardUiState): PlanningWizardUiState {
        return state.copy(
            showWizardModal = false,
            wizardStep = 1,
            generationError = null
        )
    }

    /**
     * Steps stay within 1..3: from step 3 this stays at 3, and a stored step of 5 also becomes 3.
     */
    fun onNextStep(state: PlanningWizardUiState): PlanningWizardUiState {
        return state.copy(
            wizardStep = (state.wizardStep + 1).coerceAtMost(3)
        )
    }

    /**
     * From step 1 the result stays at 1.
     */
    fun onPreviousStep(state: PlanningWizardUiState): PlanningWizardUiState {
        return state.copy(
            wizardStep = (state.wizardStep - 1).coerceAtLeast(1)
        )
    }

    /**
     * The mode is stored as given, with no check against known modes.
     */
    fun onSetStrategyMode(
        state: PlanningWizardUiState,
        mode: String
    ): PlanningWizardUiState {
        return state.copy(
            wizardStrategyMode = mode
        )
    }

    fun onUpdateDailyHour(
        state: PlanningWizardUiState,
        dateIso: String,
        delta: Int
    ): PlanningWizardUiState {
        // Each day's hours stay within 1..16. For example, 15 + 3 gives 16, and 2 - 5 gives 1.
        // Days with other dates are untouched.
        val updatedHours = state.suggestedDailyHours.map { day ->
            if (day.dateIso == dateIso) day.copy(hours = (day.hours + delta).coerceIn(1, 16)) else day
        }
        // A change in hours makes any computed preview stale, so the preview goes back to Idle,
        // its error is cleared and the stage returns to SELECTION.
        return state.copy(
            suggestedDailyHours = updatedHours,
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            selectionStage = PlanningSelectionStage.SELECTION
        )
    }

    fun onToggleTopicSelection(
        state: PlanningWizardUiState,
        topicId: String
    ): PlanningWizardUiState {
        // Only the selection flips; a deferred topic keeps its deferral.
        val updatedTopics = state.proposedTopics.map { topic ->
            if (topic.topicId == topicId) topic.copy(isSelected = !topic.isSelected) else topic
        }
        return state.copy(proposedTopics = updatedTopics)
    }

    fun onUpdateTopicMinutes(
        state: PlanningWizardUiState,
        topicId: String,
        deltaMinutes: Int
    ): PlanningWizardUiState {
        val updatedTopics = state.proposedTopics.map { topic ->
            if (topic.topicId == topicId) {
                // The base is the current breakdown total, not allocatedMinutes, and it stays
                // within 15..240. For example, a total of 90 with +30 gives 120, and a total of
                // 230 with +30 is held at 240.
                val newBaseTime = (topic.breakdown.totalMinutes + deltaMinutes).coerceIn(15, 240)
                // The breakdown is rebuilt from the default split, so custom per-activity minutes
                // are replaced; allocatedMinutes follows the rebuilt total.
                val newBreakdown = ActivityTimeBreakdown.defaultFor(newBaseTime)
                topic.copy(allocatedMinutes = newBreakdown.totalMinutes, breakdown = newBreakdown)
            } else topic
        }
        return state.copy(proposedTopics = updatedTopics)
    }

    fun onUpdateChapterDetails(
        state: PlanningWizardUiState,
        topicId: String,
        newTitle: String,
        newBreakdown: ActivityTimeBreakdown,
        isDeferred: Boolean? = null
    ): PlanningWizardUiState {
        val updatedTopics = state.proposedTopics.map { topic ->
            if (topic.topicId == topicId) {
                // A blank title keeps both titles, and a non-blank one replaces both with the same
                // text. isDeferred has three cases: true defers to week 2 and deselects, false
                // clears the deferral but leaves selection as it was, and null keeps the current
                // deferral. Minutes always come from newBreakdown.
                topic.copy(
                    topicTitle = if (newTitle.isBlank()) topic.topicTitle else newTitle,
                    chapterTitle = if (newTitle.isBlank()) topic.chapterTitle else newTitle,
                    allocatedMinutes = newBreakdown.totalMinutes,
                    breakdown = newBreakdown,
                    deferredToWeek = if (isDeferred == true) 2 else if (isDeferred == false) null else topic.deferredToWeek,
                    isSelected = if (isDeferred == true) false else topic.isSelected
                )
            } else topic
        }
        return state.copy(proposedTopics = updatedTopics)
    }

    fun onDeferTopic(
        state: PlanningWizardUiState,
        topicId: String,
        isDeferred: Boolean
    ): PlanningWizardUiState {
        val updatedTopics = state.proposedTopics.map { topic ->
            if (topic.topicId == topicId) {
                // Undeferring clears the week but does not reselect the topic.
                topic.copy(
                    deferredToWeek = if (isDeferred) 2 else null,
                    isSelected = if (isDeferred) false else topic.isSelected
                )
            } else topic
        }
        return state.copy(proposedTopics = updatedTopics)
    }

    fun onAddChapterToBook(
        state: PlanningWizardUiState,
        bookName: String,
        bookId: String,
        chapterId: String,
        title: String,
        breakdown: ActivityTimeBreakdown
    ): PlanningWizardUiState {
        // Catalog values win over the caller's arguments when the chapter id is found there.
        val catalogChapter = state.availableChapters.find { it.chapterId == chapterId }
        // Without a catalog match the given id is used, but a blank id returns the state
        // unchanged.
        val normalizedChapterId = catalogChapter?.chapterId ?: chapterId.takeIf { it.isNotBlank() } ?: return state
        val normalizedBookId = catalogChapter?.bookId ?: bookId
        val normalizedBookName = catalogChapter?.bookName ?: bookName
        val normalizedChapterName = catalogChapter?.chapterName ?: title
        val bookCoefficient = catalogChapter?.bookCoefficient ?: 1
        
        // Find existing book topic to get grade
        val existingBookTopic = state.proposedTopics.find { it.bookId == normalizedBookId || it.bookName.equals(normalizedBookName, ignoreCase = true) }
        // The grade comes from the catalog chapter first, then from a listed topic of the same
        // book matched by id or by case-insensitive name, and only then falls back to the fixed
        // default grade string.
        val targetGrade = catalogChapter?.grade
            ?: if (existingBookTopic != null) existingBookTopic.grade else "پایه دهم انسانی"

        // Check if chapter already exists to avoid duplicates
        if (state.proposedTopics.any { it.topicId == normalizedChapterId }) {
            val updatedTopics = state.proposedTopics.map { topic ->
                if (topic.topicId == normalizedChapterId) {
                    // On re-adding, the minutes and breakdown are replaced and the topic is
                    // reselected, but its titles and book fields stay as they were.
                    topic.copy(
                        allocatedMinutes = breakdown.totalMinutes,
                        requiredMinutes = breakdown.totalMinutes,
                        isSelected = true,
                        breakdown = breakdown
                    )
                } else topic
            }
            return state.copy(proposedTopics = updatedTopics)
        }

        // A new topic goes to the end of the list, with its chapter and book names trimmed.
        val newTopic = ProposedTopicUiModel(
            topicId = normalizedChapterId,
            topicTitle = normalizedChapterName.trim(),
            bookId = normalizedBookId,
            bookName = normalizedBookName.trim(),
            bookCoefficient = bookCoefficient,
            grade = targetGrade,
            chapterTitle = normalizedChapterName.trim(),
            allocatedMinutes = breakdown.totalMinutes,
            requiredMinutes = breakdown.totalMinutes,
            isSelected = true,
            isCustomAdded = true,
            breakdown = breakdown
        )
        return state.copy(
            proposedTopics = state.proposedTopics + newTopic
        )
    }

    fun onDeleteTopic(
        state: PlanningWizardUiState,
        topicId: String
    ): PlanningWizardUiState {
        val nextTopics = state.proposedTopics.filterNot { it.topicId == topicId }
        val nextSelectedCoreTargets = state.selectionDraft.selectedCoreTargets
            .filterNot { it.id == topicId }
            .toSet()
        // Both TOPIC: and CHAPTER: keys for the id are marked as deselected, so the removal is
        // remembered whichever key form the selection draft uses.
        val nextExplicitlyDeselectedTargetKeys = state.selectionDraft.explicitlyDeselectedTargetKeys + "TOPIC:$topicId" + "CHAPTER:$topicId"
        // Entries are dropped by key suffix, so any key ending in ":" plus the id goes, whatever
        // its prefix.
        val nextUserAddedTargets = state.selectionDraft.userAddedTargets.filterKeys { key ->
            !key.endsWith(":$topicId")
        }

        return state.copy(
            proposedTopics = nextTopics,
            selectionDraft = state.selectionDraft.copy(
                selectedCoreTargets = nextSelectedCoreTargets,
                userAddedTargets = nextUserAddedTargets,
                explicitlyDeselectedTargetKeys = nextExplicitlyDeselectedTargetKeys
            )
        )
    }

    fun onAddBook(
        state: PlanningWizardUiState,
        bookName: String,
        grade: String = "پایه دهم انسانی",
        initialChapterName: String = "فصل ۱",
        breakdown: ActivityTimeBreakdown = ActivityTimeBreakdown(learningMinutes = 45, practiceMinutes = 30, reviewMinutes = 15, examMinutes = 15)
    ): PlanningWizardUiState {
        // The lookup first takes a chapter of the named book whose name equals initialChapterName,
        // or any chapter of that book when that name is blank. Failing that, it takes the book's
        // first catalog chapter. A book with no catalog chapter leaves the state unchanged. Names
        // are compared trimmed and case-insensitively.
        val catalogChapter = state.availableChapters.find { chapter ->
            chapter.bookName.equals(bookName.trim(), ignoreCase = true) &&
                (chapter.chapterName.equals(initialChapterName.trim(), ignoreCase = true) || initialChapterName.isBlank())
        } ?: state.availableChapters.find { it.bookName.equals(bookName.trim(), ignoreCase = true) }
        ?: return state
        val bookId = catalogChapter.bookId
        val chapterId = catalogChapter.chapterId
        // An already listed chapter is only reselected; the given breakdown is not applied to it.
        if (state.proposedTopics.any { it.topicId == chapterId }) {
            return state.copy(
                proposedTopics = state.proposedTopics.map { topic ->
                    if (topic.topicId == chapterId) topic.copy(isSelected = true) else topic
                }
            )
        }

        // Names, grade and coefficient come from the catalog entry, not from the arguments.
        val newChapter = ProposedTopicUiModel(
            topicId = chapterId,
            topicTitle = catalogChapter.chapterName,
            bookId = bookId,
            bookName = catalogChapter.bookName,
            bookCoefficient = catalogChapter.bookCoefficient,
            grade = catalogChapter.grade,
            chapterTitle = catalogChapter.chapterName,
            allocatedMinutes = breakdown.totalMinutes,
            requiredMinutes = breakdown.totalMinutes,
            isSelected = true,
            isCustomAdded = true,
            breakdown = breakdown
        )
        return state.copy(
            proposedTopics = state.proposedTopics + newChapter
        )
    }

    fun onAddChapterTopic(
        state: PlanningWizardUiState,
        chapterId: String,
        durationMinutes: Int = 90
    ): PlanningWizardUiState {
        // Only catalog chapters can be added here; an unknown chapterId returns the state
        // unchanged.
        val chapterData = state.availableChapters.find { it.chapterId == chapterId } ?: return state
        // For an existing topic only allocatedMinutes changes; requiredMinutes and the breakdown keep
        // their old values.
        if (state.proposedTopics.any { it.topicId == chapterId }) {
            val updatedTopics = state.proposedTopics.map { topic ->
                if (topic.topicId == chapterId) {
                    topic.copy(
                        allocatedMinutes = durationMinutes,
                        isSelected = true
                    )
                } else topic
            }
            return state.copy(proposedTopics = updatedTopics)
        }
        // The breakdown is not passed, so the model's own default applies.
        val newChapterTopic = ProposedTopicUiModel(
            topicId = chapterData.chapterId,
            topicTitle = chapterData.chapterName,
            bookId = chapterData.bookId,
            bookName = chapterData.bookName,
            bookCoefficient = chapterData.bookCoefficient,
            grade = chapterData.grade,
            chapterTitle = chapterData.chapterName,
            allocatedMinutes = durationMinutes,
            requiredMinutes = durationMinutes,
            isSelected = true,
            isCustomAdded = true
        )
        // New chapter topics are put at the front, unlike onAddChapterToBook and onAddBook, which
        // append.
        return state.copy(proposedTopics = listOf(newChapterTopic) + state.proposedTopics)
    }

    fun onAddCustomTopic(
        state: PlanningWizardUiState,
        topicTitle: String,
        bookName: String,
        durationMinutes: Int = 90
    ): PlanningWizardUiState {
        // A blank title is a no-op, even when a book name is given.
        if (topicTitle.isBlank()) return state
        
        // Matching is by substring: a chapter of the named book whose name holds the title comes
        // first, then such a chapter of any book. A title that matches no chapter is a custom topic.
        val matchedChapter = state.availableChapters.find {
            it.chapterName.contains(topicTitle.trim(), ignoreCase = true) &&
                it.bookName.contains(bookName.trim(), ignoreCase = true)
        } ?: state.availableChapters.find {
            it.chapterName.contains(topicTitle.trim(), ignoreCase = true)
        }

        if (matchedChapter != null) {
            // A match goes through onAddChapterTopic, which reselects the chapter if it is listed
            // or prepends it.
            return onAddChapterTopic(state, matchedChapter.chapterId, durationMinutes)
        }

        // A blank book name falls back to a fixed label before trimming.
        val targetBookName = bookName.ifBlank { "درس تکمیلی" }.trim()

        // The id is built from the trimmed title, so two custom topics with the same title get the
        // same id; the one already listed is updated and selected again instead of added twice.
        val customTopicId = "custom-${topicTitle.trim()}"
        if (state.proposedTopics.any { it.topicId == customTopicId }) {
            return state.copy(
                proposedTopics = state.proposedTopics.map { topic ->
                    if (topic.topicId == customTopicId) topic.copy(allocatedMinutes = durationMinutes, isSelected = true) else topic
                }
            )
        }
        // The book id is derived from the book name, so custom topics under the same name share
        // one book id. The coefficient is fixed at 1 and no grade is passed.
        val newCustomTopic = ProposedTopicUiModel(
            topicId = customTopicId,
            topicTitle = topicTitle.trim(),
            bookId = "book-${targetBookName}",
            bookName = targetBookName,
            bookCoefficient = 1,
            chapterTitle = topicTitle.trim(),
            allocatedMinutes = durationMinutes,
            requiredMinutes = durationMinutes,
            isSelected = true,
            isCustomAdded = true
        )
        return state.copy(proposedTopics = listOf(newCustomTopic) + state.proposedTopics)
    }
}
