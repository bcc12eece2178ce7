/*
 * Three progress states, parsed case-insensitively from strings.
 */
package com.example.domain.model

enum class PersonalDevProgressStatus {
    NOT_STARTED, IN_PROGRESS, COMPLETED;

    companion object {
        /**
         * Null or unrecognised input, e.g. "done", yields NOT_STARTED.
         */
        fun fromString(value: String?): PersonalDevProgressStatus = when (value?.uppercase()) {
            "IN_PROGRESS" -> IN_PROGRESS
            "COMPLETED" -> COMPLETED
            else -> NOT_STARTED
        }
    }
}
