/*
 * Five fixed states with no attached data, declared in this order.
 */
package com.example.domain.model

enum class AiInsightStatus {
    READY,
    PENDING,
    FAILED,
    FROZEN_INACTIVE,
    NOT_GENERATED
}
