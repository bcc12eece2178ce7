/*
 * Drives the exam builder, the exam run, the Leitner box and the academic report through Compose
 * semantics. Each test launches RunningApp at a route and taps nodes found by their Persian text,
 * content description or tag. It then checks both the screen and what the stub backend or local
 * storage now holds. The Compose rule is empty and attaches to whatever activity `launch` opens.
 * `buildAndStartExam` and `finishExam` are meant to be called in that order inside one `launch`
 * block.
 */
package com.example.exams

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.RunningApp
import com.example.data.AppDatabase
import com.example.data.local.entity.FlashcardEntity
import com.example.data.BookmarkedQuestionsStore
import com.example.data.repository.ExamRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.examSessions

/**
 * Exams, the Leitner box and the academic report through the running app and the backend
 * stand-in's question bank (its first math chapter holds two easy and three medium questions).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class ExamsTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Polls for up to ten seconds until some merged node's text contains [text]. On timeout it
     * prints the unmerged semantics tree, so the failure shows what was on screen instead, then
     * rethrows the original error.
     */
    private fun waitForText(text: String) = try {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        println(compose.onRoot(useUnmergedTree = true).printToString()); throw e
    }

    /** From the exam list: an exam of the first math chapter at the counts step 2 proposes, opened at its first question. */
    private fun buildAndStartExam() {
        waitForText("آزمون‌های من")
        compose.onNodeWithContentDescription("ساخت آزمون جدید").performClick()
        // The book list arrives after the builder opens, so the wait is needed before the book can
        // be tapped.
        waitForText("ریاضی ۱")
        compose.onNodeWithText("ریاضی ۱").performClick()
        compose.onNodeWithText("فصل ۱: مجموعه، الگو و دنباله").performClick()
        compose.onNodeWithText("ادامه: تنظیم سوالات").performClick()
        // Five is the chapter's two easy plus three medium questions; waiting on it also proves
        // the counts step has loaded.
        waitForText("مجموع سوالات: ۵")
        compose.onNodeWithText("ادامه به مرحله بعد").performClick()
        compose.onNodeWithText("شروع آزمون").performClick()
        // A further confirmation screen comes before the questions, and its button appears
        // asynchronously.
        waitForText("شروع آزمون سنجش")
        compose.onNodeWithText("شروع آزمون سنجش").performClick()
        // Persian digits: question 1 of 5, which is the state every caller starts from.
        waitForText("سوال ۱ از ۵")
    }

    private fun finishExam() {
        // Ending takes a second, confirming tap; the report card title is awaited so callers can
        // read scores at once.
        compose.onNodeWithText("پایان آزمون").performClick()
        compose.onNodeWithText("تایید و ثبت نهایی").performClick()
        waitForText("کارنامه آزمون")
    }

    @Test
    fun anExamOfOneBookWithFiveQuestionsIsScoredAndListed() {
        // `use` closes the launched app even if an assertion fails, so a later launch in the same
        // test starts fresh.
        app.launch("exams_screen").use {
            buildAndStartExam()
            // The first option of each question: right in two of the five, as the bank places its answers.
            repeat(5) {
                compose.onNodeWithTag("exam_option_0").performClick()
                compose.onNodeWithText("بعدی").performClick()
            }
            finishExam()
            // Two right out of five gives the 40 percent checked next.
            waitForText("پاسخ صحیح: ۲")
            compose.onNodeWithText("پاسخ نادرست: ۳").assertExists()
            compose.onNodeWithText("درصد: ۴۰٪").assertExists()
            // Back from the answer sheet is the report card again, not a new run of the exam.
            compose.onNodeWithText("مشاهده پاسخنامه تشریحی").performClick()
            waitForText("سوال ۱ از ۵")
            compose.onNodeWithContentDescription("خروج از آزمون").performClick()
            waitForText("درصد: ۴۰٪")
            // Checked right after the report reappears, so no question header may linger from the
            // answer sheet.
            assertTrue(compose.onAllNodes(hasText("سوال ۱ از ۵")).fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("بازگشت به آزمون‌ها").performClick()
            // The list entry shows correct over total, 2/5.
            waitForText("۲/۵")
            // `single` fails on zero or several sessions, so the run was stored exactly once.
            val saved = app.backend.examSessions().single()
            // Reads the three fields in that order: 5 questions, 2 correct, 3 incorrect.
            assertEquals(listOf(5, 2, 3), listOf("questionCount", "correctCount", "incorrectCount").map { saved[it] })
        }
    }

    /** A new process: the bookmark store's memory is gone, and it opens again (on this app's files) on the next exam screen. */
    private fun restartBookmarkStore() {
        // The null target works only because the field is static; nulling it makes the store
        // reopen its preferences on next use.
        BookmarkedQuestionsStore::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.set(null, null)
        BookmarkedQuestionsStore.setTestBookmarks(emptySet())
    }

    @Test
    fun aBookmarkSurvivesAReload() {
        // Cleared before the first launch too, so bookmarks left by an earlier test cannot satisfy
        // the later check.
        restartBookmarkStore()
        app.launch("exams_screen").use {
            buildAndStartExam()
            compose.onNodeWithContentDescription("نشان کردن سوال").performClick()
            // The icon's description flips to its remove form, which shows the tap took effect.
            compose.onNodeWithContentDescription("حذف نشان").assertExists()
            finishExam()
        }
        // Cleared between launches, so the final check can only pass if the bookmark was written
        // to storage.
        restartBookmarkStore()
        val sessionId = app.backend.examSessions().single()["id"]
        app.launch("exam_details/$sessionId").use {
            waitForText("مشاهده پاسخنامه")
            compose.onNodeWithText("مشاهده پاسخنامه").performClick()
            waitForText("سوال ۱ از ۵")
            // The store reloads asynchronously, so the icon is checked only once its ids are back.
            compose.waitUntil(10_000) { BookmarkedQuestionsStore.bookmarkedIds.value.isNotEmpty() }
            compose.onNodeWithContentDescription("حذف نشان").assertExists()
        }
    }

    @Test
    fun buildingWithNoBookSelectedShowsTheMinimumBookWarning() {
        app.launch("exams_screen").use {
            waitForText("آزمون‌های من")
            compose.onNodeWithContentDescription("ساخت آزمون جدید").performClick()
            waitForText("ریاضی ۱")
            // No book has been tapped, so this press must be refused.
            compose.onNodeWithText("ادامه: تنظیم سوالات").performClick()
            waitForText("لطفاً حداقل یک کتاب به آزمون اضافه کنید.")
            // The step-1 title is still shown, so the warning blocked navigation instead of merely
            // appearing.
            compose.onNodeWithText("ساخت آزمون · مرحله ۱").assertExists()
        }
    }

    @Test
    fun aFlashcardAnsweredRightMovesUpABox() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        runBlocking {
            // Written straight into the Room database before launch, so the Leitner screen finds
            // the card in box 1 of its category.
            AppDatabase.getDatabase(context).flashcardDao()
                .insertFlashcard(FlashcardEntity(question = "واحد نیرو در SI", explanation = "نیوتون", category = "فیزیک پایه"))
        }
        app.launch("exams_screen").use {
            waitForText("آزمون‌های من")
            compose.onNodeWithContentDescription("جعبه لایتنر").performClick()
            waitForText("فیزیک پایه · جعبه ۱")
            compose.onNodeWithText("شروع مرور").performClick()
            waitForText("کارت باقی‌مانده · جعبه ۱")
            // Tapping the question flips the card to its answer, where the grading buttons are.
            compose.onNodeWithText("واحد نیرو در SI").performClick()
            // Asked again, the last card comes back question side up.
            compose.onNodeWithText("دوباره").performClick()
            compose.onNodeWithText("واحد نیرو در SI").performClick()
            // A known answer promotes the card, so the summary then shows box 2.
            compose.onNodeWithText("بلد بودم").performClick()
            waitForText("مرور این جلسه تمام شد")
            compose.onNodeWithText("پایان مرور").performClick()
            waitForText("فیزیک پایه · جعبه ۲")
        }
    }

    @Test
    fun theAcademicReportShowsTheTotalsOfTheSavedSessions() {
        runBlocking {
            val exams = ExamRepository()
            // Saved through the repository before launch; the report must total both sessions.
            exams.saveExamSession(major = "آزمون ریاضی", subject = "ریاضی ۱", totalQuestions = 5, correctCount = 3, incorrectCount = 1, unansweredCount = 1, percentage = 60.0, fullQuestions = emptyList(), fullUserAnswers = emptyMap())
            exams.saveExamSession(major = "آزمون فیزیک", subject = "فیزیک ۱", totalQuestions = 10, correctCount = 6, incorrectCount = 3, unansweredCount = 1, percentage = 60.0, fullQuestions = emptyList(), fullUserAnswers = emptyMap())
        }
        app.launch("academic_report").use {
            waitForText("تست‌های صحیح")
            // The figures load after their labels. Pairing each digit with its label via a sibling
            // match avoids hitting the same digit elsewhere. Correct is 3+6=9.
            compose.waitUntil(10_000) {
                compose.onAllNodes(hasText("۹") and hasAnySibling(hasText("تست‌های صحیح"))).fetchSemanticsNodes().isNotEmpty()
            }
            // Total is 13, which is correct plus wrong (9+4), not the 15 questions.
            compose.onNode(hasText("۱۳") and hasAnySibling(hasText("کل تست‌ها"))).assertExists()
            compose.onNode(hasText("۲") and hasAnySibling(hasText("آزمون‌ها"))).assertExists()
            compose.onNode(hasText("۴") and hasAnySibling(hasText("تست‌های غلط"))).assertExists()
            // Unanswered 1+1=2.
            compose.onNodeWithText("۲ تست نزده").assertExists()
        }
    }
}
