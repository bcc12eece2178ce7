package com.example.league

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.navigation.compose.rememberNavController
import com.example.ui.features.trouble.PeerTroubleScreen
import com.example.ui.theme.MyApplicationTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The peer trouble board: a published question is listed and follows the subject filter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PeerTroubleTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun aPublishedQuestionIsListedUnderItsSubjectOnly() {
        compose.setContent { MyApplicationTheme { PeerTroubleScreen(rememberNavController()) } }
        val question = "قانون دوم نیوتن را چطور در سطح شیبدار به کار ببرم؟"

        compose.onNodeWithText("طرح سوال جدید").performClick()
        compose.onNode(hasText("فیزیک") and hasAnyAncestor(isDialog())).performClick()
        compose.onNode(hasSetTextAction() and hasText("متن کامل", substring = true)).performTextInput(question)
        compose.onNodeWithText("ثبت و انتشار سوال").performClick()
        compose.onNodeWithText(question).assertExists()

        compose.onNodeWithText("ریاضی").performClick()
        compose.onNodeWithText(question).assertDoesNotExist()
        compose.onNodeWithText("فیزیک").performClick()
        compose.onNodeWithText(question).assertExists()
    }
}
