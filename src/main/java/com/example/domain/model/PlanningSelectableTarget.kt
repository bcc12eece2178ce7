/*
 * Identifies a selectable target by pairing its type with an id.
 */
package com.example.domain.model

data class PlanningSelectableTarget(
    val itemType: PlanningSelectableTargetType,
    val id: String
) {
    /**
     * The property and function build the same key, e.g. TOPIC with id 7 gives TOPIC:7.
     */
    val stableKey: String
        get() = "${itemType.name}:$id"

    fun stableKey(): String = "${itemType.name}:$id"
}
