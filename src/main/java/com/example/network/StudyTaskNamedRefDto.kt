/*
 * A bare id-and-name pair, both empty strings by default.
 */
package com.example.network

data class StudyTaskNamedRefDto(
    val id: String = "",
    val name: String = ""
)
