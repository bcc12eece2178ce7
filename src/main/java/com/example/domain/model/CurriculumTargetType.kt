/*
 * Lists the three levels a curriculum target can have: book, chapter or topic.
 */
package com.example.domain.model

enum class CurriculumTargetType {
    BOOK,
    CHAPTER,
    TOPIC
}
