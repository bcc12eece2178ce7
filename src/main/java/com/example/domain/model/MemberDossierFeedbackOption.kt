/*
 * Pairs a code with its labelFa text; MemberDossier holds a list of these.
 */
package com.example.domain.model

data class MemberDossierFeedbackOption(
    val code: String,
    val labelFa: String
)
