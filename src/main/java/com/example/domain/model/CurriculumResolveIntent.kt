/*
 * Two intents, ADD and REMOVE; an exhaustive when over this enum needs both branches.
 */
package com.example.domain.model

enum class CurriculumResolveIntent {
    ADD,
    REMOVE,
}
