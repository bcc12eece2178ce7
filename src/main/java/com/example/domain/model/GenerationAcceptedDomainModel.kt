/*
 * Holds a generation response as raw strings and exposes typed views that parse status and
 * progress state again on each read.
 */
package com.example.domain.model

data class GenerationAcceptedDomainModel(
    val requestId: String,
    val status: String,
    val message: String?,
    val progressState: String? = null,
    val planId: String? = null,
    val errorCode: String? = null
) {
    val lifecycleStatus: GenerationLifecycleStatus
        get() = GenerationLifecycleStatus.fromString(status)

    /**
     * A null progressState stays null, while unrecognized text becomes UNKNOWN.
     */
    val typedProgressState: GenerationProgressState?
        get() = progressState?.let { GenerationProgressState.fromString(it) }
}
