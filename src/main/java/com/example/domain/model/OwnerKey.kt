/*
 * Identifies a data owner by user id and auth version, and rejects a blank id.
 */
package com.example.domain.model

data class OwnerKey(
    val userId: String,
    val authVersion: Long
) {
    init {
        require(userId.isNotBlank()) { "OwnerKey userId must not be blank" }
    }
}
