/*
 * Names three outcomes for syncing a task: acked, blocked or retry.
 */
package com.example.data.worker

enum class TaskSyncResult {
    ACKED,
    BLOCKED,
    RETRY
}
