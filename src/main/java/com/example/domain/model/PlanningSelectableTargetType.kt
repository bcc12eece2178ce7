/*
 * Lists the two kinds of item a selectable target can name.
 */
package com.example.domain.model

enum class PlanningSelectableTargetType {
    CHAPTER,
    TOPIC
}
