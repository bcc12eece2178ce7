/*
 * Classifies the failure carried by the Error state's kind.
 */
package com.example.ui.features.studyplan.lifecycle

enum class LearningCyclesErrorKind {
    NETWORK,
    SERVER,
    UNKNOWN,
}
