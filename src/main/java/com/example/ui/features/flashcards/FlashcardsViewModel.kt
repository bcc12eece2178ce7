package com.example.ui.features.flashcards

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.local.dao.FlashcardDao
import com.example.data.local.entity.FlashcardEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

private const val DAY_MS = 24L * 60 * 60 * 1000
private const val MAX_BOX = 5

/**
 * The Leitner box: every card, its decks (one per book) and the review session in progress.
 * A card answered right moves up one box and comes back after that box's interval; a card
 * answered wrong goes back to box 1 and is asked again later in the same session.
 */
class FlashcardsViewModel(application: Application) : AndroidViewModel(application) {
    private val dao: FlashcardDao = AppDatabase.getDatabase(application).flashcardDao()

    val flashcards: StateFlow<List<FlashcardEntity>> = dao.getAllFlashcards()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val decks: StateFlow<List<DeckSummary>> = flashcards
        .map { cards ->
            cards.groupBy { it.bookName.ifBlank { "عمومی" } }.map { (book, bookCards) ->
                val due = bookCards.count { it.nextReviewDate <= System.currentTimeMillis() }
                DeckSummary(
                    title = book,
                    subtitle = "$due کارت آماده مرور",
                    cardCount = bookCards.size,
                    bookName = book,
                    chapterName = bookCards.mapNotNull { it.chapterName }.distinct().singleOrNull(),
                    subjectType = subjectTypeOf(book)
                )
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _session = MutableStateFlow<FlashcardReviewSession?>(null)
    val session: StateFlow<FlashcardReviewSession?> = _session.asStateFlow()

    /**
     * Starts a session with the cards of [bookName] (every book when null) that are due now. With
     * [dueOnly] false, every card of the deck is taken.
     */
    fun startReview(bookName: String? = null, dueOnly: Boolean = true) {
        val now = System.currentTimeMillis()
        val cards = flashcards.value
            .filter { bookName == null || it.bookName.ifBlank { "عمومی" } == bookName }
            .filter { !dueOnly || it.nextReviewDate <= now }
            .sortedBy { it.nextReviewDate }
        _session.value = FlashcardReviewSession(cards, bookName ?: "مرور هوشمند امروز")
    }

    fun endReview() {
        _session.value = null
    }

    /**
     * Records the answer to the first card of the session and moves on to the next.
     */
    fun answerCurrent(remembered: Boolean) {
        val current = _session.value ?: return
        val card = current.cards.firstOrNull() ?: return
        val reviewed = reviewed(card, remembered, System.currentTimeMillis())
        val rest = current.cards.drop(1)
        _session.value = current.copy(cards = if (remembered) rest else rest + reviewed)
        viewModelScope.launch { dao.insertFlashcard(reviewed) }
    }

    /**
     * Records a retaken question card: a right option moves the card up, a wrong one resets it.
     */
    fun recordRetake(card: FlashcardEntity, remembered: Boolean) {
        viewModelScope.launch { dao.insertFlashcard(reviewed(card, remembered, System.currentTimeMillis())) }
    }

    /**
     * Inserts a new card (id 0) or replaces the card with the same id.
     */
    fun saveCard(card: FlashcardEntity) {
        viewModelScope.launch { dao.insertFlashcard(card) }
    }

    fun deleteCard(id: Int) {
        _session.value = _session.value?.let { s -> s.copy(cards = s.cards.filter { it.id != id }) }
        viewModelScope.launch { dao.deleteFlashcardById(id) }
    }

    private fun reviewed(card: FlashcardEntity, remembered: Boolean, now: Long): FlashcardEntity {
        val box = if (remembered) (card.boxNumber + 1).coerceAtMost(MAX_BOX) else 1
        val days = FlashcardEntity.getDaysForBox(box)
        return card.copy(
            boxNumber = box,
            intervalDays = days,
            nextReviewDate = now + days * DAY_MS,
            lastReviewedAt = now
        )
    }

    private fun subjectTypeOf(book: String): DeckSubjectType = when {
        "زیست" in book -> DeckSubjectType.BIOLOGY
        "شیمی" in book -> DeckSubjectType.CHEMISTRY
        "فیزیک" in book -> DeckSubjectType.PHYSICS
        "ریاضی" in book || "هندسه" in book || "حسابان" in book || "آمار" in book -> DeckSubjectType.MATH
        "زبان" in book || "ادبیات" in book || "عربی" in book -> DeckSubjectType.LANGUAGE
        else -> DeckSubjectType.GENERAL
    }
}
