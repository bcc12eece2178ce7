/*
 * Lifecycle states of a study run, with a check for terminal ones.
 */
package com.example.ui.features.studyplan

enum class RunStatus {
    READY,
    ACTIVE,
    PAUSED,
    COMPLETED,
    PARTIAL,
    SKIPPED;

    /**
     * Finished covers COMPLETED, PARTIAL and SKIPPED. ACTIVE, PAUSED and READY are not finished.
     */
    val isFinished: Boolean
        get() = this == COMPLETED || this == PARTIAL || this == SKIPPED
}
