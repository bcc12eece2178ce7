/*
 * Holds a page of book summaries sent nested in body or at top level; resolvedData prefers a
 * non-empty body list.
 */
package com.example.network

data class BookPaginationResponseDto(
    val body: BookPaginationBodyDto? = null,
    val data: List<BookSummaryDto> = emptyList(),
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 100,
    val status: String? = null,
    val statusCode: Int? = null
) {
    val resolvedData: List<BookSummaryDto>
        get() = body?.data?.takeIf { it.isNotEmpty() } ?: data
}
