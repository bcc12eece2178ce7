/*
 * Subject categories a deck can carry; a summary defaults to GENERAL.
 */
package com.example.ui.features.flashcards

enum class DeckSubjectType {
    BIOLOGY,
    CHEMISTRY,
    LANGUAGE,
        MATH,
    PHYSICS, GENERAL}
