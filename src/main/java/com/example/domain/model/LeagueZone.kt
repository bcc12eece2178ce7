/*
 * Enumerates five league zones; declaration order fixes each constant's ordinal and sort order.
 */
package com.example.domain.model

enum class LeagueZone {
    PROMOTION,
    DEMOTION,
    SAFE,
    TOP,
    BOTTOM
}
