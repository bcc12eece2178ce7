/*
 * Holds one topic's id, name and order, each with a default value.
 */
package com.example.network

data class BookTopicDetailDto(
    val id: String = "",
    val name: String = "",
    val order: Int = 0
)
