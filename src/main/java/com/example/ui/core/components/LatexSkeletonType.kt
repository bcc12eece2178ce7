/*
 * Four constants; declaration order gives each its ordinal, from QUESTION at 0 to FLASHCARD at 3.
 */
package com.example.ui.core.components

// ========================================================
// 📐 LATEX SKELETON TYPE ENUM
// ========================================================
enum class LatexSkeletonType {
    QUESTION,
    OPTION,
    EXPLANATION,
    FLASHCARD
}
