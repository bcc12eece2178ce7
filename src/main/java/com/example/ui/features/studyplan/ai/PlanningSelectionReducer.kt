/*
 * Pure state transitions for the study-plan selection wizard: each function takes a
 * PlanningWizardUiState or proposal data and returns a new copy built with copy() or fresh maps
 * and sets. Selection edits (toggle, catalog add and remove) recompute aggregated prerequisites
 * with aggregatePrerequisites, then prune stored prerequisite decisions and hard-risk
 * acknowledgements whose keys no longer appear. buildSelectionSubmission and computeDraftIdentity
 * turn the draft into an ordered submission and a string identity. A Ready preview stores the
 * identity it was built for, and canConfirmAndGenerate allows generation only while that identity
 * still equals the current one. Stale recovery and proposal initialisation rebuild the draft from
 * a fresh proposal, keeping explicit deselections and catalog additions.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.ConfirmedDailyHour
import com.example.domain.model.PlanningBookRecommendationGroup
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningPrerequisiteRecommendation
import com.example.domain.model.PlanningRecommendationItem
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectableTargetType
import com.example.domain.model.PlanningSelectionPreview
import com.example.domain.model.TopicsProposalResult
import com.example.domain.model.WizardSelectionSubmission

/**
 * Holds no fields; all state lives in the arguments and in the returned copies.
 */
object PlanningSelectionReducer {

    // ---- Aggregated Prerequisite ----

    fun aggregatePrerequisites(
        recommendationGroups: List<PlanningBookRecommendationGroup>,
        selectedCoreTargets: Set<PlanningSelectableTarget>,
        prerequisiteDecisions: Map<String, PrerequisiteDecision>,
        acknowledgedHardRiskTargetKeys: Set<String>
    ): List<AggregatedPrerequisiteUiModel> {
        // With nothing selected no recommendation can match, so every scan below is skipped and
        // the caller's pruning then drops every stored decision.
        if (selectedCoreTargets.isEmpty()) return emptyList()

        // Chapter ids and topic ids are kept apart so a recommendation can match through its
        // topicId or chapterId even when its own target is not the selected one.
        val selectedChapterIds = selectedCoreTargets
            .filter { it.itemType == PlanningSelectableTargetType.CHAPTER }
            .map { it.id }.toSet()

        val selectedTopicIds = selectedCoreTargets
            .filter { it.itemType == PlanningSelectableTargetType.TOPIC }
            .map { it.id }.toSet()

        // Exact-match set; stableKey() is the identity used for every comparison in this object,
        // rather than object equality.
        val selectedKeys = selectedCoreTargets.map { it.stableKey() }.toSet()

        // Collect all recommendations that are relevant to current selections
        data class RelevantRec(
            val parentTarget: PlanningSelectableTarget,
            val rec: PlanningRecommendationItem
        )

        // A recommendation counts when its own target is selected, its topicId is a selected
        // topic, or its chapterId is a selected chapter.
        val relevantRecs = mutableListOf<RelevantRec>()
        for (group in recommendationGroups) {
            for (rec in group.recommendations) {
                val recKey = rec.target.stableKey()
                val isDirectMatch = selectedKeys.contains(recKey) ||
                    (rec.topicId?.let { selectedTopicIds.contains(it) } == true) ||
                    (rec.chapterId?.let { selectedChapterIds.contains(it) } == true)

                if (!isDirectMatch) continue

                // Chooses the selected target its prerequisites are credited to: the exact target
                // first, else a synthetic CHAPTER target for a selected chapterId, else the
                // recommendation's own target. Example: topic T inside chapter C with only C
                // selected is credited to CHAPTER C.
                val resolvedParent = when {
                    selectedKeys.contains(recKey) -> rec.target
                    // The !! below runs only when this check found chapterId non-null.
                    rec.chapterId?.let { selectedChapterIds.contains(it) } == true ->
                        PlanningSelectableTarget(
                            itemType = PlanningSelectableTargetType.CHAPTER,
                            id = rec.chapterId!!
                        )
                    else -> rec.target
                }
                relevantRecs.add(RelevantRec(resolvedParent, rec))
            }
        }

        // Group by prerequisite target key
        val prereqMap = mutableMapOf<String, MutableList<Pair<PlanningSelectableTarget, PlanningPrerequisiteRecommendation>>>()
        // Prerequisites from different recommendations that name the same target fall into one
        // bucket keyed by stableKey, each entry keeping the selected parent that pulled it in.
        for (relevantRec in relevantRecs) {
            for (prereq in relevantRec.rec.prerequisiteRecommendations) {
                val prereqKey = prereq.target.stableKey()
                prereqMap.getOrPut(prereqKey) { mutableListOf() }.add(Pair(relevantRec.parentTarget, prereq))
            }
        }

        // Build aggregated models
        val result = prereqMap.mapNotNull { (_, contribs) ->
            val canonicalTarget = contribs.first().second.target
            if (selectedKeys.contains(canonicalTarget.stableKey())) return@mapNotNull null
            // A prerequisite is dropped when it is already selected by exact key, or when its id
            // equals any selected topic id whatever its item type. The cascade check below rescans
            // every group for each bucket.
            if (selectedTopicIds.contains(canonicalTarget.id)) return@mapNotNull null
            // Cascade: if any recommendation for this prereq ID also belongs to a selected chapter, remove it
            if (recommendationGroups.flatMap { it.recommendations }.any { rec ->
                    (rec.target.id == canonicalTarget.id || rec.topicId == canonicalTarget.id) && rec.chapterId?.let { selectedChapterIds.contains(it) } == true
                }) return@mapNotNull null

            // One HARD contribution, compared case-insensitively, marks the whole aggregate hard,
            // while satisfied needs every contribution satisfied. Example: (SOFT, satisfied) plus
            // (hard, unsatisfied) gives isHard true and satisfied false.
            val isHard = contribs.any { it.second.dependencyType.equals("HARD", ignoreCase = true) }
            val allSatisfied = contribs.all { it.second.satisfied }
            // Display fields come from the shallowest contribution, ties broken by parent key, so
            // the choice does not depend on group order; every bucket holds at least one entry, so
            // minWithOrNull returns non-null here.
            val anyContrib = contribs.minWithOrNull(
                compareBy({ it.second.depth }, { it.first.stableKey() })
            )!!.second

            // Each contributing course target is added to the prerequisite's own requiredFor list if missing
            val requiredFor = contribs
                .flatMap { (courseTarget, prereq) ->
                    if (prereq.requiredFor.any { it.stableKey() == courseTarget.stableKey() }) {
                        prereq.requiredFor
                    } else {
                        prereq.requiredFor + courseTarget
                    }
                }
                .distinctBy { it.stableKey() }
                .sortedWith(compareBy({ it.itemType.name }, { it.id }))

            // Labels line up index for index with requiredFor. The title comes from the first
            // recommendation whose own target matches; a parent synthesised from chapterId that is
            // no recommendation's target gets the generic last label.
            val requiredForTitles = requiredFor.map { reqTarget ->
                // Find friendly title for required targets from original groups
                val matchingRec = recommendationGroups
                    .flatMap { it.recommendations }
                    .firstOrNull { it.target.stableKey() == reqTarget.stableKey() }
                when {
                    // Chapter targets use the chapter title, topics prefer topicTitle, and each
                    // blank title is replaced by a fixed fallback label.
                    matchingRec != null && matchingRec.target.itemType == PlanningSelectableTargetType.CHAPTER ->
                        matchingRec.chapterTitle.ifBlank { "فصل پیشنهادی" }
                    matchingRec != null && matchingRec.topicTitle != null -> matchingRec.topicTitle.ifBlank { "مبحث پیشنهادی" }
                    matchingRec != null -> matchingRec.chapterTitle.ifBlank { "مبحث پیشنهادی" }
                    else -> "یکی از انتخاب‌های شما"
                }
            }

            // A fully satisfied prerequisite is forced to ACCEPTED and ignores any stored
            // decision; otherwise the stored decision for its key applies, UNDECIDED when absent.
            val currentDecision = if (allSatisfied) {
                PrerequisiteDecision.ACCEPTED
            } else {
                prerequisiteDecisions[canonicalTarget.stableKey()] ?: PrerequisiteDecision.UNDECIDED
            }

            // Acknowledgement counts only for a hard prerequisite that is REJECTED now; a key
            // still in the acknowledged set after the decision moves to UNDECIDED leaves this
            // false.
            val isHardRiskAcknowledged = isHard &&
                currentDecision == PrerequisiteDecision.REJECTED &&
                acknowledgedHardRiskTargetKeys.contains(canonicalTarget.stableKey())

            // topicTitle gets a fixed label when blank; bookName, chapterTitle and
            // estimatedMinutes pass through from the chosen contribution.
            AggregatedPrerequisiteUiModel(
                target = canonicalTarget,
                topicTitle = anyContrib.topicTitle.ifBlank { "پیش‌نیاز پیشنهادی" },
                bookName = anyContrib.bookName,
                chapterTitle = anyContrib.chapterTitle,
                isHard = isHard,
                satisfied = allSatisfied,
                requiredForLabels = requiredForTitles,
                requiredForTargets = requiredFor,
                estimatedMinutes = anyContrib.estimatedMinutes,
                decision = currentDecision,
                isAcknowledged = isHardRiskAcknowledged
            )
        }.sortedWith(compareBy({ it.target.itemType.name }, { it.target.id }))

        // The result is sorted by item type name then id, so card order is the same each time the
        // same inputs are aggregated.
        return result
    }

    // ---- Selection State Machine ----

    fun canContinueToPreview(
        state: PlanningWizardUiState,
        activePrerequisites: List<AggregatedPrerequisiteUiModel> = emptyList()
    ): Boolean {
        // Preview needs both proposal identifiers present, no preview request in flight and at
        // least one selected target.
        if (state.proposalVersion.isNullOrBlank() ||
            state.inputFingerprint.isNullOrBlank()) return false
        if (state.isCheckingPreview) return false
        if (state.selectionDraft.selectedCoreTargets.isEmpty()) return false
        return true
    }

    fun buildSelectionSubmission(
        draft: PlanningSelectionDraft,
        aggregatedPrerequisites: List<AggregatedPrerequisiteUiModel>,
        acknowledgedKeys: Set<String>
    ): WizardSelectionSubmission {
        // Every list is sorted by item type name then id so equal drafts give equal submissions.
        val sortedSelectedTargets = draft.selectedCoreTargets.sortedWith(
            compareBy({ it.itemType.name }, { it.id })
        )

        // Only unsatisfied prerequisites are reported, because satisfied ones were forced to
        // ACCEPTED during aggregation; UNDECIDED ones land in neither list.
        val unsatisfiedPrereqs = aggregatedPrerequisites.filter { !it.satisfied }
        val acceptedTargets = unsatisfiedPrereqs.filter { it.decision == PrerequisiteDecision.ACCEPTED }
            .map { it.target }.sortedWith(compareBy({ it.itemType.name }, { it.id }))
        val rejectedTargets = unsatisfiedPrereqs.filter { it.decision == PrerequisiteDecision.REJECTED }
            .map { it.target }.sortedWith(compareBy({ it.itemType.name }, { it.id }))
        // Acknowledged risk targets form a subset of the rejected list: hard, REJECTED and keyed
        // in acknowledgedKeys.
        val hardAcknowledgedTargets = unsatisfiedPrereqs
            .filter { it.isHard && it.decision == PrerequisiteDecision.REJECTED &&
                      acknowledgedKeys.contains(it.target.stableKey()) }
            .map { it.target }.sortedWith(compareBy({ it.itemType.name }, { it.id }))

        // Versions come from the draft, so they are those of the proposal the draft was built
        // from.
        return WizardSelectionSubmission(
            proposalVersion = draft.proposalVersion,
            inputFingerprint = draft.inputFingerprint,
            selectedTargets = sortedSelectedTargets,
            acceptedPrerequisiteTargets = acceptedTargets,
            rejectedPrerequisiteTargets = rejectedTargets,
            acknowledgedPrerequisiteRiskTargets = hardAcknowledgedTargets
        )
    }

    fun computeDraftIdentity(
        proposalVersion: String,
        inputFingerprint: String,
        selection: WizardSelectionSubmission,
        mode: String,
        confirmedHours: List<ConfirmedDailyHour>
    ): String {
        // Each list is re-sorted by stable key and comma-joined, so the identity does not depend
        // on the submission's own order. Example: selected keys a and b with nothing accepted give
        // "a,b" and an empty field.
        val selectedKeys = selection.selectedTargets.map { it.stableKey() }.sorted().joinToString(",")
        val acceptedKeys = selection.acceptedPrerequisiteTargets.map { it.stableKey() }.sorted().joinToString(",")
        val rejectedKeys = selection.rejectedPrerequisiteTargets.map { it.stableKey() }.sorted().joinToString(",")
        val ackKeys = selection.acknowledgedPrerequisiteRiskTargets.map { it.stableKey() }.sorted().joinToString(",")
        // Days are sorted by date and encoded as date:minutes:start:end, with a missing time left
        // empty, then joined by ';'.
        val hoursFingerprint = confirmedHours.sortedBy { it.date }.joinToString(";") {
            "${it.date}:${it.availableMinutes}:${it.preferredStartTime.orEmpty()}:${it.preferredEndTime.orEmpty()}"
        }
        // The eight fields are '|'-joined in a fixed order; changing that order or adding a field
        // changes every identity, so any stored identity would stop matching.
        return listOf(
            proposalVersion, inputFingerprint,
            selectedKeys, acceptedKeys, rejectedKeys, ackKeys,
            mode, hoursFingerprint
        ).joinToString("|")
    }

    /**
     * Runs the whole pipeline (aggregate, submission, hours conversion) on the current state; null
     * versions become empty strings here.
     */
    fun currentDraftIdentity(state: PlanningWizardUiState): String {
        val aggregated = aggregatePrerequisites(
            recommendationGroups = state.recommendationGroups,
            selectedCoreTargets = state.selectionDraft.selectedCoreTargets,
            prerequisiteDecisions = state.selectionDraft.prerequisiteDecisions,
            acknowledgedHardRiskTargetKeys = state.acknowledgedHardRiskTargetKeys
        )
        val submission = buildSelectionSubmission(
            draft = state.selectionDraft,
            aggregatedPrerequisites = aggregated,
            acknowledgedKeys = state.acknowledgedHardRiskTargetKeys
        )
        val hours = PlanningWizardUiMapper.toConfirmedHours(state.suggestedDailyHours)
        return computeDraftIdentity(
            proposalVersion = state.proposalVersion.orEmpty(),
            inputFingerprint = state.inputFingerprint.orEmpty(),
            selection = submission,
            mode = state.wizardStrategyMode,
            confirmedHours = hours
        )
    }

    /**
     * Recomputes the identity from scratch on every call.
     */
    fun isDraftIdentityMatching(state: PlanningWizardUiState, expectedIdentity: String): Boolean {
        return currentDraftIdentity(state) == expectedIdentity
    }

    /**
     * Generation is allowed only for a Ready preview built for exactly this draft identity, with a
     * non-blank selection fingerprint and a positive weekly estimate; an edit after preview either
     * changes the identity or resets the preview to Idle, and both block this.
     */
    fun canConfirmAndGenerate(state: PlanningWizardUiState, currentDraftIdentity: String): Boolean {
        if (state.isGeneratingPlan) return false
        // Idle, Loading and Error states all fail this cast and return false.
        val ready = state.previewUiState as? PlanningPreviewUiState.Ready ?: return false
        if (ready.draftIdentity != currentDraftIdentity) return false
        if (ready.preview.selectionFingerprint.isBlank()) return false
        if (ready.preview.currentWeekEstimatedMinutes <= 0) return false
        return true
    }

    // ---- Selection Reducers ----

    fun onToggleCoreTarget(state: PlanningWizardUiState, target: PlanningSelectableTarget): PlanningWizardUiState {
        val currentCore = state.selectionDraft.selectedCoreTargets
        // Membership is tested by stable key, so another instance with the same key counts as
        // selected.
        val isSelected = currentCore.any { it.stableKey() == target.stableKey() }

        val newCore = if (isSelected) {
            currentCore.filterNot { it.stableKey() == target.stableKey() }.toSet()
        } else {
            currentCore + target
        }

        // Deselecting records the key as explicitly deselected so initSelectionFromProposal and
        // onStaleRecovery keep it out later; reselecting clears that record.
        val newDeselected = if (isSelected) {
            state.selectionDraft.explicitlyDeselectedTargetKeys + target.stableKey()
        } else {
            state.selectionDraft.explicitlyDeselectedTargetKeys - target.stableKey()
        }

        // A deselected catalog addition is also dropped from userAddedTargets; selecting leaves
        // that map unchanged.
        val newUserAdded = if (isSelected) {
            state.selectionDraft.userAddedTargets.filter { it.key != target.stableKey() }
        } else {
            state.selectionDraft.userAddedTargets
        }

        // Aggregation runs on the new selection so decisions for prerequisites that vanished can
        // be pruned next.
        val aggregated = aggregatePrerequisites(
            recommendationGroups = state.recommendationGroups,
            selectedCoreTargets = newCore,
            prerequisiteDecisions = state.selectionDraft.prerequisiteDecisions,
            acknowledgedHardRiskTargetKeys = state.acknowledgedHardRiskTargetKeys
        )

        // Example: deselecting the only topic that needed prerequisite P removes P from
        // aggregated, so P's decision and acknowledgement go too; reselecting the topic starts P
        // at UNDECIDED again.
        val activeKeys = aggregated.map { it.target.stableKey() }.toSet()
        val cleanedDecisions = state.selectionDraft.prerequisiteDecisions.filterKeys { it in activeKeys }
        val cleanedAcknowledged = state.acknowledgedHardRiskTargetKeys.filter { it in activeKeys }.toSet()

        // Any selection change invalidates the preview and closes the hard-reject dialog.
        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION,
            selectionDraft = state.selectionDraft.copy(
                selectedCoreTargets = newCore,
                prerequisiteDecisions = cleanedDecisions,
                userAddedTargets = newUserAdded,
                explicitlyDeselectedTargetKeys = newDeselected
            ),
            acknowledgedHardRiskTargetKeys = cleanedAcknowledged,
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            hardRejectConfirmationTarget = null
        )
    }

    /**
     * The core set only collapses a duplicate when the targets are equal by equals;
     * userAddedTargets is overwritten by key.
     */
    fun onAddCatalogTarget(state: PlanningWizardUiState, item: PlanningCatalogItem): PlanningWizardUiState {
        val target = item.target
        val newCore = state.selectionDraft.selectedCoreTargets + target
        // Adding from the catalog clears an earlier explicit deselection of the same key.
        val newDeselected = state.selectionDraft.explicitlyDeselectedTargetKeys - target.stableKey()
        val newUserAdded = state.selectionDraft.userAddedTargets + (target.stableKey() to item)

        val aggregated = aggregatePrerequisites(
            recommendationGroups = state.recommendationGroups,
            selectedCoreTargets = newCore,
            prerequisiteDecisions = state.selectionDraft.prerequisiteDecisions,
            acknowledgedHardRiskTargetKeys = state.acknowledgedHardRiskTargetKeys
        )

        val activeKeys = aggregated.map { it.target.stableKey() }.toSet()
        val cleanedDecisions = state.selectionDraft.prerequisiteDecisions.filterKeys { it in activeKeys }
        val cleanedAcknowledged = state.acknowledgedHardRiskTargetKeys.filter { it in activeKeys }.toSet()

        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION,
            selectionDraft = state.selectionDraft.copy(
                selectedCoreTargets = newCore,
                prerequisiteDecisions = cleanedDecisions,
                userAddedTargets = newUserAdded,
                explicitlyDeselectedTargetKeys = newDeselected
            ),
            acknowledgedHardRiskTargetKeys = cleanedAcknowledged,
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            hardRejectConfirmationTarget = null
        )
    }

    /**
     * Unlike onToggleCoreTarget, removal leaves explicitlyDeselectedTargetKeys untouched, so a
     * server default with this key can be selected again by initSelectionFromProposal.
     */
    fun onRemoveCatalogTarget(state: PlanningWizardUiState, target: PlanningSelectableTarget): PlanningWizardUiState {
        val newCore = state.selectionDraft.selectedCoreTargets.filterNot { it.stableKey() == target.stableKey() }.toSet()
        val newUserAdded = state.selectionDraft.userAddedTargets.filter { it.key != target.stableKey() }

        val aggregated = aggregatePrerequisites(
            recommendationGroups = state.recommendationGroups,
            selectedCoreTargets = newCore,
            prerequisiteDecisions = state.selectionDraft.prerequisiteDecisions,
            acknowledgedHardRiskTargetKeys = state.acknowledgedHardRiskTargetKeys
        )

        // Same pruning as the other selection edits, run against the reduced selection.
        val activeKeys = aggregated.map { it.target.stableKey() }.toSet()
        val cleanedDecisions = state.selectionDraft.prerequisiteDecisions.filterKeys { it in activeKeys }
        val cleanedAcknowledged = state.acknowledgedHardRiskTargetKeys.filter { it in activeKeys }.toSet()

        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION,
            selectionDraft = state.selectionDraft.copy(
                selectedCoreTargets = newCore,
                prerequisiteDecisions = cleanedDecisions,
                userAddedTargets = newUserAdded
            ),
            acknowledgedHardRiskTargetKeys = cleanedAcknowledged,
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            hardRejectConfirmationTarget = null
        )
    }

    /**
     * Stores the decision by key whether or not the target is currently aggregated. Accepting
     * removes any hard-risk acknowledgement; REJECTED or UNDECIDED keeps it.
     */
    fun onPrerequisiteDecision(
        state: PlanningWizardUiState,
        target: PlanningSelectableTarget,
        decision: PrerequisiteDecision
    ): PlanningWizardUiState {
        val targetKey = target.stableKey()
        val newDecisions = state.selectionDraft.prerequisiteDecisions.toMutableMap().apply {
            put(targetKey, decision)
        }
        val newAcknowledged = state.acknowledgedHardRiskTargetKeys.toMutableSet().apply {
            if (decision == PrerequisiteDecision.ACCEPTED) remove(targetKey)
        }

        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION,
            selectionDraft = state.selectionDraft.copy(
                prerequisiteDecisions = newDecisions
            ),
            acknowledgedHardRiskTargetKeys = newAcknowledged,
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            hardRejectConfirmationTarget = null // reset or dismiss dialog
        )
    }

    /**
     * First step of a hard rejection: only opens the confirmation dialog, leaving decisions and
     * preview untouched.
     */
    fun onRequestHardPrerequisiteRejection(
        state: PlanningWizardUiState,
        target: PlanningSelectableTarget
    ): PlanningWizardUiState {
        return state.copy(
            hardRejectConfirmationTarget = target
        )
    }

    /**
     * Closes the dialog without recording any decision.
     */
    fun onDismissHardPrerequisiteRejection(state: PlanningWizardUiState): PlanningWizardUiState {
        return state.copy(
            hardRejectConfirmationTarget = null
        )
    }

    /**
     * Records REJECTED and the acknowledgement together, the pair that aggregatePrerequisites and
     * buildSelectionSubmission need before a target counts as an acknowledged risk.
     */
    fun onConfirmHardPrerequisiteRejection(
        state: PlanningWizardUiState,
        target: PlanningSelectableTarget
    ): PlanningWizardUiState {
        val targetKey = target.stableKey()
        val newDecisions = state.selectionDraft.prerequisiteDecisions.toMutableMap().apply {
            put(targetKey, PrerequisiteDecision.REJECTED)
        }
        val newAcknowledged = state.acknowledgedHardRiskTargetKeys.toMutableSet().apply {
            add(targetKey)
        }

        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION,
            selectionDraft = state.selectionDraft.copy(
                prerequisiteDecisions = newDecisions
            ),
            acknowledgedHardRiskTargetKeys = newAcknowledged,
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            hardRejectConfirmationTarget = null
        )
    }

    /**
     * Hides the banner that onStaleRecovery turns on.
     */
    fun onDismissStaleBanner(state: PlanningWizardUiState): PlanningWizardUiState {
        return state.copy(
            staleUpdateBannerVisible = false
        )
    }

    /**
     * Only the stage changes; the Ready preview and its identity stay, so going back without edits
     * still allows generation.
     */
    fun onBackFromPreview(state: PlanningWizardUiState): PlanningWizardUiState {
        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION
        )
    }

    // ---- Preview Reducers ----

    fun onPreviewLoading(state: PlanningWizardUiState): PlanningWizardUiState {
        // isCheckingPreview makes canContinueToPreview return false until success or failure
        // clears it.
        return state.copy(
            previewUiState = PlanningPreviewUiState.Loading,
            isCheckingPreview = true,
            previewError = null
        )
    }

    fun onPreviewSuccess(
        state: PlanningWizardUiState,
        preview: PlanningSelectionPreview,
        draftIdentity: String
    ): PlanningWizardUiState {
        // The identity is stored with the preview so canConfirmAndGenerate can tell whether the
        // draft has changed since.
        return state.copy(
            selectionStage = PlanningSelectionStage.PREVIEW,
            previewUiState = PlanningPreviewUiState.Ready(
                preview = preview,
                draftIdentity = draftIdentity
            ),
            isCheckingPreview = false,
            previewError = null
        )
    }

    fun onPreviewFailure(
        state: PlanningWizardUiState,
        errorKind: PlanningPreviewErrorKind,
        message: String?
    ): PlanningWizardUiState {
        // previewError gets a fixed fallback text when message is null, while the Error state
        // keeps message as given.
        val safeMessage = message ?: "بررسی برنامه انجام نشد."
        return state.copy(
            selectionStage = PlanningSelectionStage.SELECTION, // fallback to selection
            previewUiState = PlanningPreviewUiState.Error(
                kind = errorKind,
                message = message
            ),
            isCheckingPreview = false,
            previewError = safeMessage
        )
    }

    // ---- Stale Recovery Reducer ----

    fun onStaleRecovery(
        state: PlanningWizardUiState,
        freshProposal: TopicsProposalResult
    ): PlanningWizardUiState {
        val oldDraft = state.selectionDraft
        val oldCore = oldDraft.selectedCoreTargets
        // Snapshot of the old draft; the fresh proposal decides which of these targets survive.
        val oldCoreKeys = oldCore.map { it.stableKey() }.toSet()
        val oldExpl = oldDraft.explicitlyDeselectedTargetKeys
        val oldCat = oldDraft.userAddedTargets

        // Validity sources: chapter and topic ids from the fresh available chapters, plus exact
        // keys of fresh recommendation targets.
        val freshChapterIds = freshProposal.availableChapters.map { it.chapterId }.toSet()
        val freshTopicIds = freshProposal.availableChapters.flatMap { ch -> ch.topics.map { it.id } }.toSet()
        val freshPlanningTargets = freshProposal.recommendationGroups
            .flatMap { it.recommendations }
            .map { it.target }
            .toSet()
        val freshKeys = freshPlanningTargets.map { it.stableKey() }.toSet()

        // A target is valid when its id is among the fresh ids of its own type or its exact key is
        // a fresh recommendation target; the when lists both types with no else.
        fun isTargetValid(t: PlanningSelectableTarget): Boolean {
            return when (t.itemType) {
                PlanningSelectableTargetType.CHAPTER ->
                    freshChapterIds.contains(t.id) || freshKeys.contains(t.stableKey())
                PlanningSelectableTargetType.TOPIC ->
                    freshTopicIds.contains(t.id) || freshKeys.contains(t.stableKey())
            }
        }

        // Previously selected targets survive only as they appear in the fresh recommendations
        val survivorCore = freshPlanningTargets.filter { it.stableKey() in oldCoreKeys }
        // Catalog additions survive by the same validity test and keep their original map keys.
        val survivorCat = oldCat.filter { isTargetValid(it.value.target) }

        // Explicit deselections beat both sources. Example: old core {topic A, topic B}, fresh
        // recommendations hold A but not B, catalog holds chapter C still in fresh chapters: the
        // result is {A, C}, and B drops even if its id is still a fresh topic.
        val mergedActiveCatalogTargets = (survivorCore + survivorCat.values.map { it.target })
            .filterNot { it.stableKey() in oldExpl }

        // Validity is checked again, and duplicates by key are removed because one target can come
        // from both the core and the catalog.
        val finalCleanedCore = mergedActiveCatalogTargets
            .filter { isTargetValid(it) }
            .distinctBy { it.stableKey() }
            .toSet()

        // Set up new selection draft
        val newDraft = PlanningSelectionDraft(
            proposalVersion = freshProposal.proposalVersion.orEmpty(),
            inputFingerprint = freshProposal.inputFingerprint.orEmpty(),
            selectedCoreTargets = finalCleanedCore,
            prerequisiteDecisions = emptyMap(),
            userAddedTargets = survivorCat,
            explicitlyDeselectedTargetKeys = oldExpl
        )

        // Decisions and acknowledgements are cleared, generation and preview state reset, and the
        // stale banner shown; the state keeps the fresh nullable versions while the draft stores
        // them as empty strings when null.
        return state.copy(
            isGeneratingPlan = false,
            generationError = null,
            recommendationVersion = freshProposal.recommendationVersion,
            recommendationPolicyVersion = freshProposal.recommendationPolicyVersion,
            proposalVersion = freshProposal.proposalVersion,
            inputFingerprint = freshProposal.inputFingerprint,
            recommendationGroups = freshProposal.recommendationGroups,
            selectionStage = PlanningSelectionStage.SELECTION,
            selectionDraft = newDraft,
            acknowledgedHardRiskTargetKeys = emptySet(),
            previewUiState = PlanningPreviewUiState.Idle,
            isCheckingPreview = false,
            previewError = null,
            staleUpdateBannerVisible = true,
            selectionBasis = freshProposal.selectionBasis,
            absenceReason = freshProposal.absenceReason
        )
    }

    fun initSelectionFromProposal(
        proposal: TopicsProposalResult,
        existingDraft: PlanningSelectionDraft? = null
    ): PlanningSelectionDraft {
        // Without an existing draft, no deselections and no catalog additions carry over.
        val explicitlyDeselected = existingDraft?.explicitlyDeselectedTargetKeys ?: emptySet()
        val catalog = existingDraft?.userAddedTargets ?: emptyMap()

        // Server defaults win when non-empty; otherwise TOPIC recommendations whose id is in this
        // week's recommended ids are used, and a missing disposition yields an empty default
        // selection.
        val defaultTargetsSet = if (proposal.defaultSelectedTargets.isNotEmpty()) {
            proposal.defaultSelectedTargets
        } else {
            // Fall back to the topics recommended for this week
            val recommendedTopicIds = proposal.topicDisposition?.recommendedThisWeekTopicIds?.toSet() ?: emptySet()
            proposal.recommendationGroups.flatMap { it.recommendations }
                .filter {
                    it.target.itemType == PlanningSelectableTargetType.TOPIC &&
                    recommendedTopicIds.contains(it.target.id)
                }
                .map { it.target }
        }

        val filteredCore = defaultTargetsSet
            .filter { it.stableKey() !in explicitlyDeselected }

        val validCatalogTargets = catalog.values
            .map { it.target }
            .filter { it.stableKey() !in explicitlyDeselected }

        // Catalog targets are merged in without checking them against the proposal, unlike
        // onStaleRecovery; on a duplicate key the default target comes first and is kept.
        val mergedActiveTargets = (filteredCore + validCatalogTargets)
            .distinctBy { it.stableKey() }
            .toSet()

        // Prerequisite decisions always start empty for a newly initialised draft.
        return PlanningSelectionDraft(
            proposalVersion = proposal.proposalVersion.orEmpty(),
            inputFingerprint = proposal.inputFingerprint.orEmpty(),
            selectedCoreTargets = mergedActiveTargets,
            prerequisiteDecisions = emptyMap(),
            userAddedTargets = catalog,
            explicitlyDeselectedTargetKeys = explicitlyDeselected
        )
    }

    // ---- Publication Validation Errors ----

    fun onPublicationValidationFailed(
        state: PlanningWizardUiState,
        message: String?
    ): PlanningWizardUiState {
        // Returns to selection with the preview set to Idle, so a new preview is needed before
        // generating; isCheckingPreview and the selection draft are left unchanged.
        val safeMessage = message ?: "برنامه با محدودیت‌های فعلی قابل انتشار نیست. انتخاب‌ها یا زمان‌های آزاد را بازبینی کنید."
        return state.copy(
            isGeneratingPlan = false,
            generationError = safeMessage,
            selectionStage = PlanningSelectionStage.SELECTION,
            previewUiState = PlanningPreviewUiState.Idle,
        )
    }
}
