/*
 * Represents an outcome as Success with a typed payload, Failure with a numeric code, a message
 * and optional diagnostic fields, or Fault wrapping a thrown exception.
 */
package com.example.domain.model

/**
 * Because T is declared out and the error cases use Nothing, a Failure or Fault can be assigned to
 * a SmartPlanResult of any T.
 */
sealed interface SmartPlanResult<out T> {
    data class Success<T>(val data: T) : SmartPlanResult<T>

    data class Failure(
        val code: Int,
        val message: String,
        val errorBody: String? = null,
        val requestId: String? = null,
        val traceId: String? = null,
        val retryAfterSeconds: Int? = null,
        val businessCode: String? = null,
        val capacityDeficit: CapacityDeficitDomainModel? = null
    ) : SmartPlanResult<Nothing> {
        /**
         * Returns businessCode unchanged, so it is null whenever businessCode is.
         */
        val errorCode: String?
            get() = businessCode
    }

    data class Fault(
        val cause: Throwable
    ) : SmartPlanResult<Nothing>
}
