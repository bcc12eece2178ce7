/*
 * Returns a function that ignores its argument and always yields null.
 */
package com.example.ui.features.flashcards

private fun NullItemKey(): (Any?) -> Any? = { null }
