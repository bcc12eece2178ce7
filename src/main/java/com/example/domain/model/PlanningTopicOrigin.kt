/*
 * Lists the ways a topic can have entered a plan, plus UNKNOWN.
 */
package com.example.domain.model

enum class PlanningTopicOrigin {
    USER_SELECTED,
    USER_ACCEPTED_PREREQUISITE,
    INHERITED_LEARNING_COMMITMENT,
    UNKNOWN
}
