/*
 * Describes a personal development category; orderIndex defaults to zero and the optional text
 * fields default to null.
 */
package com.example.domain.model

data class PersonalDevCategoryModel(
    val id: String,
    val title: String,
    val description: String? = null,
    val iconUrl: String? = null,
    val orderIndex: Int = 0
)
