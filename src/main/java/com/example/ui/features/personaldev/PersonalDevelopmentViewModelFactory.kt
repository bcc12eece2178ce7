package com.example.ui.features.personaldev

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.data.AppDatabase
import com.example.data.local.dao.PersonalDevPendingProgressDao
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.SessionManager

/**
 * Builds [PersonalDevelopmentViewModel] with the given repository.
 */
class PersonalDevelopmentViewModelFactory(
    private val repository: PersonalDevelopmentRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PersonalDevelopmentViewModel::class.java)) {
            return PersonalDevelopmentViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}

/**
 * The app database's queue of progress updates not yet accepted by the server, for the repository
 * the personal development screens build; null when the app context is not set up.
 */
internal fun pendingProgressDao(): PersonalDevPendingProgressDao? =
    runCatching { AppDatabase.getDatabase(SessionManager.getAppContext()).personalDevPendingProgressDao() }.getOrNull()
