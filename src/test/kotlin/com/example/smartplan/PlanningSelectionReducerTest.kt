/*
 * Tests PlanningSelectionReducer as pure functions: each call takes a wizard state, draft or
 * proposal and returns a new one, with no screen or network. The builders keep the data small. All
 * recommendations sit in one book and chapter, and every prerequisite points at the same target,
 * p1, so contributions from several selected topics merge into one entry. state builds a wizard
 * whose proposal version and fingerprint match its draft's. The tests cover merging prerequisites,
 * building the submission, the gates for preview and generation, toggling, confirming a hard
 * rejection, a failed preview, the first selection and recovery from a stale proposal.
 */
package com.example.smartplan

import com.example.domain.model.PlanningBookRecommendationGroup
import com.example.domain.model.PlanningCatalogBook
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningPrerequisiteRecommendation
import com.example.domain.model.PlanningRecommendationItem
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectableTargetType.CHAPTER
import com.example.domain.model.PlanningSelectableTargetType.TOPIC
import com.example.domain.model.PlanningSelectionPreview
import com.example.domain.model.TopicDispositionDomainModel
import com.example.domain.model.TopicsProposalResult
import com.example.ui.features.studyplan.ai.PlanningPreviewErrorKind
import com.example.ui.features.studyplan.ai.PlanningPreviewUiState
import com.example.ui.features.studyplan.ai.PlanningSelectionDraft
import com.example.ui.features.studyplan.ai.PlanningSelectionReducer
import com.example.ui.features.studyplan.ai.PlanningSelectionStage
import com.example.ui.features.studyplan.ai.PlanningWizardUiState
import com.example.ui.features.studyplan.ai.PrerequisiteDecision
import com.example.ui.features.studyplan.ai.StudyHourDayUiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PlanningSelectionReducerTest {

    /**
     * t1 and t2 are the core topics the tests select; p1 is the prerequisite that every prereq
     * points at.
     */
    private val t1 = PlanningSelectableTarget(TOPIC, "t1")
    private val t2 = PlanningSelectableTarget(TOPIC, "t2")
    private val p1 = PlanningSelectableTarget(TOPIC, "p1")

    /**
     * Mastery is 0.2 against a minimum of 0.6, but satisfied is passed in directly, so the tests
     * set it by hand.
     */
    private fun prereq(dependency: String, satisfied: Boolean, depth: Int = 1) = PlanningPrerequisiteRecommendation(
        target = p1, topicTitle = "پیش‌نیاز", bookId = "b", bookName = "کتاب", chapterId = "c0", chapterTitle = "فصل ۰",
        dependencyType = dependency, minimumMastery = 0.6, currentMastery = 0.2, satisfied = satisfied, depth = depth, estimatedMinutes = 40
    )

    /**
     * The recommendation's topic id is the target's id, and every recommendation sits in the same
     * book and chapter.
     */
    private fun rec(target: PlanningSelectableTarget, vararg prereqs: PlanningPrerequisiteRecommendation) = PlanningRecommendationItem(
        target = target, bookId = "b", bookName = "کتاب", chapterId = "c1", chapterTitle = "فصل ۱", topicId = target.id,
        topicTitle = "مبحث ${target.id}", initialLearningMinutes = 60, prerequisiteRecommendations = prereqs.toList()
    )

    private fun groups(vararg recs: PlanningRecommendationItem) = listOf(PlanningBookRecommendationGroup("b", "کتاب", recs.toList()))

    /**
     * The wizard's version and fingerprint equal the draft's, and one suggested study day is
     * given; canContinueToPreview rejects a state once proposalVersion is nulled.
     */
    private fun state(selected: Set<PlanningSelectableTarget>, groups: List<PlanningBookRecommendationGroup> = emptyList()) = PlanningWizardUiState(
        proposalVersion = "v1", inputFingerprint = "f1", recommendationGroups = groups,
        suggestedDailyHours = listOf(StudyHourDayUiModel("2030-01-01", "شنبه", "۱ دی", 2)),
        selectionDraft = PlanningSelectionDraft("v1", "f1", selectedCoreTargets = selected)
    )

    /**
     * Only the minutes vary: the current-week and total estimates both equal minutes, against 120
     * available.
     */
    private fun preview(minutes: Int) = PlanningSelectionPreview(
        selectionFingerprint = "sel", totalAvailableMinutes = 120, currentWeekEstimatedMinutes = minutes,
        futureCycleEstimatedMinutes = 0, totalCycleEstimatedMinutes = minutes, shortfallMinutes = 0, scheduleFeasibilityEvaluated = true
    )

    @Test
    fun `a prerequisite is hard if any contributor says so and accepted only when all are satisfied`() {
        // t1 brings a soft, satisfied p1 and t2 a hard, unsatisfied p1; they merge into one entry
        // that is hard, unsatisfied, undecided and lists both targets in order.
        val hardAndSoft = PlanningSelectionReducer.aggregatePrerequisites(
            groups(rec(t1, prereq("SOFT", satisfied = true)), rec(t2, prereq("HARD", satisfied = false, depth = 2))),
            setOf(t1, t2), emptyMap(), emptySet()
        ).single()
        assertTrue(hardAndSoft.isHard)
        assertFalse(hardAndSoft.satisfied)
        assertEquals(PrerequisiteDecision.UNDECIDED, hardAndSoft.decision)
        assertEquals(listOf(t1, t2), hardAndSoft.requiredForTargets)

        // A satisfied prerequisite comes out ACCEPTED even though the decision map says REJECTED.
        val satisfied = PlanningSelectionReducer.aggregatePrerequisites(
            groups(rec(t1, prereq("HARD", satisfied = true))), setOf(t1), mapOf(p1.stableKey() to PrerequisiteDecision.REJECTED), emptySet()
        ).single()
        assertEquals(PrerequisiteDecision.ACCEPTED, satisfied.decision)
    }

    @Test
    fun `no prerequisite is listed for an empty selection or when it is selected itself`() {
        val groups = groups(rec(t1, prereq("HARD", satisfied = false)))
        assertTrue(PlanningSelectionReducer.aggregatePrerequisites(groups, emptySet(), emptyMap(), emptySet()).isEmpty())
        // Selecting p1 itself as a core target removes it from the prerequisite list.
        assertTrue(PlanningSelectionReducer.aggregatePrerequisites(groups, setOf(t1, p1), emptyMap(), emptySet()).isEmpty())
    }

    @Test
    fun `the submission sends open prerequisites only, and acknowledges hard rejected ones`() {
        // p1 here is hard, unsatisfied, rejected and acknowledged.
        val open = PlanningSelectionReducer.aggregatePrerequisites(
            groups(rec(t1, prereq("HARD", satisfied = false))), setOf(t1),
            mapOf(p1.stableKey() to PrerequisiteDecision.REJECTED), setOf(p1.stableKey())
        )
        val submission = PlanningSelectionReducer.buildSelectionSubmission(
            PlanningSelectionDraft("v1", "f1", setOf(t2, t1)), open, setOf(p1.stableKey())
        )
        // The submission lists t1 before t2 although the draft's set holds t2 first, so the order
        // does not come from the set.
        assertEquals(listOf(t1, t2), submission.selectedTargets)
        assertEquals(listOf(p1), submission.rejectedPrerequisiteTargets)
        assertEquals(listOf(p1), submission.acknowledgedPrerequisiteRiskTargets)
        assertTrue(submission.acceptedPrerequisiteTargets.isEmpty())
    }

    @Test
    fun `preview needs versions, no running check and a selection`() {
        assertTrue(PlanningSelectionReducer.canContinueToPreview(state(setOf(t1))))
        assertFalse(PlanningSelectionReducer.canContinueToPreview(state(setOf(t1)).copy(proposalVersion = null)))
        assertFalse(PlanningSelectionReducer.canContinueToPreview(state(setOf(t1)).copy(isCheckingPreview = true)))
        assertFalse(PlanningSelectionReducer.canContinueToPreview(state(emptySet())))
    }

    @Test
    fun `generation needs a ready preview of the current draft with minutes this week`() {
        val current = state(setOf(t1))
        val identity = PlanningSelectionReducer.currentDraftIdentity(current)
        // The preview is still Idle, so generation is refused.
        assertFalse(PlanningSelectionReducer.canConfirmAndGenerate(current, identity))
        val ready = current.copy(previewUiState = PlanningPreviewUiState.Ready(preview(90), identity))
        assertTrue(PlanningSelectionReducer.canConfirmAndGenerate(ready, identity))
        // The identity of a draft with t1 and t2 does not match the identity the Ready preview was
        // made for.
        assertFalse(PlanningSelectionReducer.canConfirmAndGenerate(ready, PlanningSelectionReducer.currentDraftIdentity(state(setOf(t1, t2)))))
        // A ready preview with 0 minutes this week is refused.
        assertFalse(PlanningSelectionReducer.canConfirmAndGenerate(current.copy(previewUiState = PlanningPreviewUiState.Ready(preview(0), identity)), identity))
    }

    @Test
    fun `toggling off remembers the deselection and resets the preview and toggling on forgets it`() {
        val previewed = state(setOf(t1)).copy(previewUiState = PlanningPreviewUiState.Loading, selectionStage = PlanningSelectionStage.PREVIEW)
        // Toggling a selected target off also drops a preview in progress and moves the stage back
        // to SELECTION.
        val off = PlanningSelectionReducer.onToggleCoreTarget(previewed, t1)
        assertTrue(off.selectionDraft.selectedCoreTargets.isEmpty())
        assertEquals(setOf(t1.stableKey()), off.selectionDraft.explicitlyDeselectedTargetKeys)
        assertEquals(PlanningPreviewUiState.Idle, off.previewUiState)
        assertEquals(PlanningSelectionStage.SELECTION, off.selectionStage)

        // Selecting t1 again removes its key from the deselected set.
        val on = PlanningSelectionReducer.onToggleCoreTarget(off, t1)
        assertEquals(setOf(t1), on.selectionDraft.selectedCoreTargets)
        assertTrue(on.selectionDraft.explicitlyDeselectedTargetKeys.isEmpty())
    }

    @Test
    fun `a hard rejection is stored acknowledged, and a later accept drops the acknowledgement`() {
        // Asking only sets the confirmation target; nothing is stored as rejected yet.
        val asked = PlanningSelectionReducer.onRequestHardPrerequisiteRejection(state(setOf(t1)), p1)
        assertEquals(p1, asked.hardRejectConfirmationTarget)
        val rejected = PlanningSelectionReducer.onConfirmHardPrerequisiteRejection(asked, p1)
        assertEquals(PrerequisiteDecision.REJECTED, rejected.selectionDraft.prerequisiteDecisions[p1.stableKey()])
        assertEquals(setOf(p1.stableKey()), rejected.acknowledgedHardRiskTargetKeys)
        assertNull(rejected.hardRejectConfirmationTarget)

        // Accepting p1 later removes its acknowledgement of the hard risk.
        val accepted = PlanningSelectionReducer.onPrerequisiteDecision(rejected, p1, PrerequisiteDecision.ACCEPTED)
        assertTrue(accepted.acknowledgedHardRiskTargetKeys.isEmpty())
    }

    @Test
    fun `a failed preview goes back to selection with a fallback message`() {
        // With a null message, previewError falls back to the fixed text while previewUiState
        // keeps the null.
        val failed = PlanningSelectionReducer.onPreviewFailure(state(setOf(t1)), PlanningPreviewErrorKind.NETWORK_ERROR, null)
        assertEquals(PlanningPreviewUiState.Error(PlanningPreviewErrorKind.NETWORK_ERROR, null), failed.previewUiState)
        assertEquals("بررسی برنامه انجام نشد.", failed.previewError)
        assertFalse(failed.isCheckingPreview)
    }

    @Test
    fun `the first selection takes the server defaults, else this week's topics, never a deselected one`() {
        val chapter = PlanningSelectableTarget(CHAPTER, "c1")
        val withDefaults = TopicsProposalResult(proposalVersion = "v2", defaultSelectedTargets = listOf(chapter, t1))
        val previous = PlanningSelectionDraft(explicitlyDeselectedTargetKeys = setOf(t1.stableKey()))
        // The server's defaults are the chapter and t1, but the earlier draft deselected t1, so
        // only the chapter is selected.
        assertEquals(setOf(chapter), PlanningSelectionReducer.initSelectionFromProposal(withDefaults, previous).selectedCoreTargets)

        val thisWeek = TopicsProposalResult(
            recommendationGroups = groups(rec(t1), rec(t2)),
            topicDisposition = TopicDispositionDomainModel(recommendedThisWeekTopicIds = listOf("t2"))
        )
        // With no server defaults, only recommended topics listed for this week are picked: t2,
        // not t1.
        assertEquals(setOf(t2), PlanningSelectionReducer.initSelectionFromProposal(thisWeek).selectedCoreTargets)
    }

    @Test
    fun `stale recovery keeps the targets still recommended and shows the banner`() {
        val fresh = TopicsProposalResult(proposalVersion = "v2", inputFingerprint = "f2", recommendationGroups = groups(rec(t2)))
        // The fresh proposal recommends only t2, so t1 is dropped, the draft takes version v2, the
        // banner shows and generation stops.
        val recovered = PlanningSelectionReducer.onStaleRecovery(state(setOf(t1, t2)).copy(isGeneratingPlan = true), fresh)
        assertEquals(setOf(t2), recovered.selectionDraft.selectedCoreTargets)
        assertEquals("v2", recovered.selectionDraft.proposalVersion)
        assertTrue(recovered.staleUpdateBannerVisible)
        assertFalse(recovered.isGeneratingPlan)
    }

    @Test
    fun `a catalog addition the fresh proposal no longer offers is not selected again after stale recovery`() {
        val gone = PlanningSelectableTarget(CHAPTER, "c9")
        val added = mapOf(gone.stableKey() to PlanningCatalogItem(gone, "فصل ۹", PlanningCatalogBook("b", "کتاب")))
        // A chapter added from the catalog and selected, which the fresh proposal does not
        // recommend.
        val stale = state(setOf(gone)).let { it.copy(selectionDraft = it.selectionDraft.copy(userAddedTargets = added)) }
        val fresh = TopicsProposalResult(proposalVersion = "v2", recommendationGroups = groups(rec(t2)))
        val recovered = PlanningSelectionReducer.onStaleRecovery(stale, fresh)
        // Starting a selection again from the fresh proposal with the recovered draft must not
        // bring the chapter back.
        assertFalse(gone in PlanningSelectionReducer.initSelectionFromProposal(fresh, recovered.selectionDraft).selectedCoreTargets)
    }
}
