package com.example.data.local.entity

/**
 * Flashcard for spaced repetition, sorted into Leitner boxes.
 */
data class FlashcardEntity(
    val id: Int = 0,
    /** Front text of the card */
    val question: String,
    /** Options stored as JSON; empty by default */
    val optionsJson: String = "",
    /** Correct answer index; -1 by default */
    val answer: Int = -1,
    /** Back text of the card */
    val explanation: String,
    val category: String = "",        // Subject/Topic name
    val boxNumber: Int = 1,
    val nextReviewDate: Long = System.currentTimeMillis(),
    /** Name of the book/subject this card belongs to */
    val bookName: String = category,
    /** Name of the chapter this card belongs to (nullable) */
    val chapterName: String? = null,
    /** Name of the topic this card belongs to (nullable) */
    val topicName: String? = null,
    /** User-defined tag (nullable) */
    val customTag: String? = null,
    /** Origin of this card; defaults to MANUAL */
    val sourceType: String = "MANUAL",
    /** ID of the source question (nullable) */
    val questionId: String? = null,
    /** Optional personal notes added by user */
    val userNotes: String? = null,
    /** Current interval in days for this card */
    val intervalDays: Int = 1,
    /** Timestamp of last review */
    val lastReviewedAt: Long? = null,
    /** Timestamp of card creation */
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Read-only aliases computed on each access; they store nothing of their own.
     */
    val frontText: String get() = question
    val backText: String get() = explanation

    /** Display label: topicName > chapterName > bookName > category */
    val displayCategory: String get() = when {
        // A blank but non-null name is skipped like null, so a blank topic shows the chapter
        // instead.
        !topicName.isNullOrBlank() -> topicName!!
        !chapterName.isNullOrBlank() -> chapterName!!
        // bookName takes category's value only at construction, so copy(category = ...) leaves
        // bookName unchanged.
        bookName.isNotBlank() -> bookName
        category.isNotBlank() -> category
        else -> "عمومی"
    }
    
    companion object {
        /**
         * Boxes outside 1..5, including 0, negatives and 6 or more, fall back to 1 day, the same
         * as box 1.
         */
        fun getDaysForBox(boxNumber: Int): Int {
            return when (boxNumber) {
                1 -> 1   // 1 day
                2 -> 3   // 3 days
                3 -> 7   // 7 days
                4 -> 14  // 14 days
                5 -> 30  // 30 days
                else -> 1
            }
        }
    }
}
