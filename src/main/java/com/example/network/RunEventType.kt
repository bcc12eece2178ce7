package com.example.network

/**
 * Kind of a focus-run execution event. The wire value is the constant's name, which
 * [StudyRunEventJsonAdapter] writes and reads back with valueOf.
 */
enum class RunEventType {
    START,
    STOP,
    RESET,
    COMPLETE
}
