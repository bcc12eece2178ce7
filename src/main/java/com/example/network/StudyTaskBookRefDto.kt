/*
 * References a book by id and name, each with a default value.
 */
package com.example.network

data class StudyTaskBookRefDto(
    val id: String = "",
    val name: String = ""
)
