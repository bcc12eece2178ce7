/*
 * Holds one book's details, which a response may send either nested under body or at top level.
 */
package com.example.network

data class BookDetailsResponseDto(
    val body: BookDetailsBodyDto? = null,
    val id: String = "",
    val name: String = "",
    val grade: String? = null,
    val fieldOfStudy: List<String> = emptyList(),
    val chapters: List<BookChapterDetailDto> = emptyList(),
    val status: String? = null,
    val statusCode: Int? = null
) {
    /**
     * Body values win unless body is null or its value is empty or blank; then the top-level field
     * is used.
     */
    val resolvedChapters: List<BookChapterDetailDto>
        get() = body?.chapters?.takeIf { it.isNotEmpty() } ?: chapters

    val resolvedId: String
        get() = body?.id?.takeIf { it.isNotBlank() } ?: id

    val resolvedName: String
        get() = body?.name?.takeIf { it.isNotBlank() } ?: name
}
