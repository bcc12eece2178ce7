package com.example.ui.features.studyplan

/**
 * The kind of period the focus timer is counting. Stored by name in FocusTimerManager's session.
 */
enum class TimerMode {
    FOCUS,
    SHORT_BREAK,
    LONG_BREAK
}
