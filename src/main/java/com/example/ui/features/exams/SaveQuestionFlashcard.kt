package com.example.ui.features.exams

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.data.ExamQuestion
import com.example.data.AppDatabase
import com.example.data.local.entity.FlashcardEntity
import org.json.JSONArray

// Saves the question as a flashcard in the local database, shows a confirmation
// and closes the dialog.
internal suspend fun saveQuestionFlashcard(
    question: ExamQuestion,
    defaultBook: String,
    defaultChapter: String,
    defaultTopic: String,
    context: Context,
    onDismissRequest: () -> Unit,
    frontTextState: MutableState<String>,
    backTextState: MutableState<String>,
    customTagState: MutableState<String>,
    userNotesState: MutableState<String>,
    isSavingState: MutableState<Boolean>
) {
    // Options are stored as a JSON array string in optionsJson; a question with no options
    // stores an empty string, not "[]".
    val optionsJson = if (question.options.isNotEmpty()) JSONArray(question.options).toString() else ""
    // Text fields are trimmed, and a blank tag, note or backend id is stored as null rather than
    // an empty string.
    val flashcard = FlashcardEntity(
        question = frontTextState.value.trim(),
        optionsJson = optionsJson,
        answer = question.answer,
        explanation = backTextState.value.trim(),
        category = defaultBook,
        bookName = defaultBook,
        chapterName = defaultChapter,
        topicName = defaultTopic,
        customTag = customTagState.value.trim().ifBlank { null },
        sourceType = "QUESTION",
        questionId = question.backendId?.ifBlank { null },
        userNotes = userNotesState.value.trim().ifBlank { null }
    )
    
    val db = AppDatabase.getDatabase(context)
    db.flashcardDao().insertFlashcard(flashcard)

    Toast.makeText(
        context,
        "نکته تست با موفقیت به جعبه لایتنر اضافه شد! 📚",
        Toast.LENGTH_SHORT
    ).show()
    
    // Reached only once the insert returns, so the saving flag is cleared and the dialog closed
    // after the row exists.
    isSavingState.value = false
    onDismissRequest()
}
