/*
 * Builds AnalyzerViewModel instances for a ViewModelProvider, passing the analyzer repository and
 * the subscription repository, which may be null, into its constructor.
 */
package com.example.ui.features.academicreport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.domain.repository.AnalyzerRepository
import com.example.domain.repository.SubscriptionRepository

/**
 * Custom factory for injecting the [AnalyzerRepository] and the optional
 * [SubscriptionRepository] into [AnalyzerViewModel].
 */
class AnalyzerViewModelFactory(
    private val repository: AnalyzerRepository,
    private val subscriptionRepository: SubscriptionRepository? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that AnalyzerViewModel can be assigned to gets one, so a ViewModel
        // supertype also matches; every other class reaches the exception below.
        if (modelClass.isAssignableFrom(AnalyzerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AnalyzerViewModel(repository, subscriptionRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
