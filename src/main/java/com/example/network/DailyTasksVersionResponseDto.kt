package com.example.network

data class DailyTasksVersionResponseDto(
    val body: DailyTasksVersionBodyDto? = null,
    val updatedAt: String? = null,
    val manualVersion: Long? = null,
    val versionUpdatedAt: String? = null,
    val dayRevision: Long? = null
) {
    /**
     * A body whose field is null still falls back to the top-level value.
     */
    fun getEffectiveUpdatedAt(): String? = body?.updatedAt ?: updatedAt

    fun getEffectiveManualVersion(): Long? = body?.manualVersion ?: manualVersion

    fun getEffectiveDayRevision(): Long? = body?.dayRevision ?: dayRevision
}
