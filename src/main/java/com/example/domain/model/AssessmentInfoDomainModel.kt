package com.example.domain.model

/**
 * دامین مدل برای جزئیات آزمون.
 */
data class AssessmentInfoDomainModel(
    val id: String = "",
    val title: String = "",
    val occursOn: String = "",
    val provider: String? = null
)
