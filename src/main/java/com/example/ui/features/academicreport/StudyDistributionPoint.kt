/*
 * One time slot's study hours, marked as peak only when set explicitly.
 */
package com.example.ui.features.academicreport

data class StudyDistributionPoint(val timeSlot: String, val hours: Float, val isPeak: Boolean = false)
