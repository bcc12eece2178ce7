/*
 * Builds StudyPlanViewModel from the Application for ViewModelProvider. Requests for that class or
 * any supertype succeed, and any other class throws IllegalArgumentException naming it.
 */
package com.example.ui.features.studyplan

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StudyPlanViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(StudyPlanViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StudyPlanViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
