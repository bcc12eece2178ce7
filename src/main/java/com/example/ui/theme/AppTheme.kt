package com.example.ui.theme

/**
 * The color themes the user can choose from.
 */
enum class AppTheme {
    /**
     * Renaming or reordering entries changes their name() and ordinal values.
     */
    PESARANE,
    DOKHTARONE,
    BAHAR,
    TABESTAN,
    PAEEZ,
    ZEMESTAN
}
