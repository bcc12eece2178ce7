package com.example.ui.features.academicreport

/**
 * Icon kinds for metric cards.
 */
enum class MetricIconType { EXAM_COUNT, WRONG_TESTS, CORRECT_TESTS, TOTAL_TESTS }
