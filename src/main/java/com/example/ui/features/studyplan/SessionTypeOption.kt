/*
 * A session type choice pairing an identifying key with its display title.
 */
package com.example.ui.features.studyplan

data class SessionTypeOption(
    val key: String,
    val title: String
)
