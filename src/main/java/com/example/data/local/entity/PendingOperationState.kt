/*
 * Defines the three operation states as strings, each equal to its constant name.
 */
package com.example.data.local.entity

object PendingOperationState {
    const val IN_FLIGHT = "IN_FLIGHT"
    const val SERVER_ACCEPTED = "SERVER_ACCEPTED"
    const val UNKNOWN = "UNKNOWN"
}
