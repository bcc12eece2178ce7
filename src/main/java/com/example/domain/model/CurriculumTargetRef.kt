/*
 * Names a curriculum item by type and non-blank id only, with no titles or ordering.
 */
package com.example.domain.model

data class CurriculumTargetRef(
    val itemType: CurriculumTargetType,
    val id: String
) {
    init {
        require(id.isNotBlank()) { "CurriculumTargetRef id cannot be blank" }
    }
}
