/*
 * Builds a ContentDetailViewModel for a single content id when a ViewModelProvider asks for one.
 * It hands on the repository, the optional token manager and a quota clock that defaults to
 * RealQuotaClock.
 */
package com.example.ui.features.personaldev

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.QuotaClock
import com.example.network.RealQuotaClock
import com.example.network.TokenManager

/**
 * Factory to instantiate [ContentDetailViewModel], passing the repository, token manager
 * and quota clock directly into the view model.
 */
class ContentDetailViewModelFactory(
    private val contentId: String,
    private val repository: PersonalDevelopmentRepository,
    private val tokenManager: TokenManager? = null,
    private val quotaClock: QuotaClock = RealQuotaClock()
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, so the unchecked cast
        // below always holds.
        if (modelClass.isAssignableFrom(ContentDetailViewModel::class.java)) {
            return ContentDetailViewModel(contentId, repository, tokenManager, quotaClock) as T
        }
        // Any other requested class fails here instead of returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
