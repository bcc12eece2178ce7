/*
 * Opens the `peer_trouble` route, publishes a question through the compose dialog under one
 * subject, then flips the board's subject filter to check that the question appears only under
 * that subject.
 */
package com.example.league

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.RunningApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The peer trouble board through the running app: a published question is listed and follows the subject filter. */
@RunWith(RobolectricTestRunner::class)
class PeerTroubleTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun aPublishedQuestionIsListedUnderItsSubjectOnly() {
        app.launch("peer_trouble").use {
            val question = "قانون دوم نیوتن را چطور در سطح شیبدار به کار ببرم؟"
            compose.onNodeWithText("طرح سوال جدید").performClick()
            // The subject text also appears in the board's filter, so the match is limited to the
            // dialog.
            compose.onNode(hasText("فیزیک") and hasAnyAncestor(isDialog())).performClick()
            // Picks the input whose hint contains the full-text label, since the dialog may hold
            // other inputs.
            compose.onNode(hasSetTextAction() and hasText("متن کامل", substring = true)).performTextInput(question)
            compose.onNodeWithText("ثبت و انتشار سوال").performClick()
            // Listed at once after publishing, under the filter the board is showing.
            compose.onNodeWithText(question).assertExists()

            compose.onNodeWithText("ریاضی").performClick()
            // Another subject's filter hides it.
            compose.onNodeWithText(question).assertDoesNotExist()
            compose.onNodeWithText("فیزیک").performClick()
            compose.onNodeWithText(question).assertExists()
        }
    }
}
