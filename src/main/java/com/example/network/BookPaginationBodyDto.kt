/*
 * Holds one page of book summaries with total, page and limit.
 */
package com.example.network

data class BookPaginationBodyDto(
    val data: List<BookSummaryDto> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 100
)
