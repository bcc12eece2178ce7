/*
 * Version response whose effective getters take a body value first and the top-level value
 * otherwise.
 */
package com.example.network

data class DailyTasksVersionResponseDto(
    val body: DailyTasksVersionBodyDto? = null,
    val updatedAt: String? = null,
    val manualVersion: Long? = null,
    val versionUpdatedAt: String? = null,
    val dayRevision: Long? = null
) {
    /**
     * For example, a null body updatedAt with a top-level "t1" gives "t1".
     */
    val effectiveUpdatedAt: String? get() = body?.updatedAt ?: updatedAt

    val effectiveManualVersion: Long? get() = body?.manualVersion ?: manualVersion

    val effectiveDayRevision: Long? get() = body?.dayRevision ?: dayRevision
}
