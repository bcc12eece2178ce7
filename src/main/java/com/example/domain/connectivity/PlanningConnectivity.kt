package com.example.domain.connectivity

/**
 * DEGRADED is a network that claims internet access without being validated, or a state that
 * could not be read.
 */
enum class PlanningConnectivity {
    ONLINE,
    DEGRADED,
    OFFLINE
}
