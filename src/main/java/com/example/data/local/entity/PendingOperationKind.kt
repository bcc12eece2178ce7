/*
 * Defines the two operation kinds as strings, each equal to its constant name.
 */
package com.example.data.local.entity

object PendingOperationKind {
    const val COMMAND = "COMMAND"
    const val FINALIZE = "FINALIZE"
}
