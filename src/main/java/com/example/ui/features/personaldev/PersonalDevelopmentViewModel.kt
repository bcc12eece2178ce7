/*
 * Holds the personal-development screen state in one StateFlow and fills it from the repository.
 * Construction starts a load that requests categories, a daily recommendation, suggestions and
 * most-viewed items at the same time, then writes them in a single state update. Category
 * selection, likes and error clearing change that same state through update, so observers always
 * see whole snapshots. Each network call runs in viewModelScope and is cancelled along with the
 * ViewModel.
 */
package com.example.ui.features.personaldev

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.PersonalDevelopmentRepositoryImpl
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PersonalDevelopmentViewModel(
    private val repository: PersonalDevelopmentRepository
) : ViewModel() {

    /**
     * Starts with isLoading true so the first emitted state shows loading before init's load has
     * begun.
     */
    private val _uiState = MutableStateFlow(PersonalDevelopmentUiState(isLoading = true))
    val uiState: StateFlow<PersonalDevelopmentUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    /**
     * Each call launches a separate coroutine, so calling it while a load is still running starts
     * a second load, and whichever finishes last writes the final state.
     */
    fun loadData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            
            // Parallelly launch API requests
            val deferredCategories = async { repository.getCategories() }
            val deferredFeatured = async { repository.getContents(isDailyRecommendation = true, limit = 1) }
            val deferredSuggestions = async { repository.getContents(limit = 6) }
            val deferredPopular = async { repository.getContents(sortBy = "MOST_VIEWED", limit = 6) }
            
            // All four requests are started before the first await, so the total wait is roughly
            // the slowest request rather than the sum of all four.
            val categoriesRes = deferredCategories.await()
            val featuredRes = deferredFeatured.await()
            val suggestionsRes = deferredSuggestions.await()
            val popularRes = deferredPopular.await()
            
            val categories = (categoriesRes as? NetworkResult.Success)?.data ?: emptyList()
            val featuredList = (featuredRes as? NetworkResult.Success)?.data ?: emptyList()
            // Requested with limit 1, so at most one item is expected; this is null if the call
            // failed or returned nothing.
            val featured = featuredList.firstOrNull()
            val suggestions = (suggestionsRes as? NetworkResult.Success)?.data ?: emptyList()
            val popular = (popularRes as? NetworkResult.Success)?.data ?: emptyList()
            
            // Highlight suggestions if there are no feature content explicitly
            val topHighlight = featured ?: suggestions.firstOrNull()
            
            // Only the categories outcome counts. For example, if categories succeed but all three
            // content calls fail, the screen shows empty sections and no message, and the message
            // below appears only when categories failed and the list is empty.
            val hasError = (categoriesRes is NetworkResult.Error) || (categoriesRes is NetworkResult.Exception)
            
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorMessage = if (hasError && categories.isEmpty()) "خطا در دریافت اطلاعات توسعه فردی. لطفاً دوباره تلاش کنید." else null,
                    categories = categories,
                    featuredContent = topHighlight,
                    todaySuggestions = suggestions,
                    mostPopularContents = popular
                )
            }
        }
    }

    /**
     * This coroutine only sets the flag and returns, because loadData launches its own coroutine;
     * the flag is reset when that inner load writes its final state.
     */
    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true) }
            loadData()
        }
    }

    fun selectCategory(categoryId: String?) {
        // Toggles the selection. If "a" is selected, calling with "a" gives null and clears it,
        // while calling with "b" gives "b". Calling with null always results in null.
        val newSelected = if (_uiState.value.selectedCategoryId == categoryId) null else categoryId
        _uiState.update { it.copy(selectedCategoryId = newSelected) }
        
        if (newSelected != null) {
            viewModelScope.launch {
                val result = repository.getContents(categoryId = newSelected, limit = 20)
                when (result) {
                    is NetworkResult.Success -> {
                        _uiState.update {
                            // Drops stale responses: if the selection changed while this request
                            // was in flight, the result is ignored. The error branches below have
                            // no such check.
                            if (it.selectedCategoryId == newSelected) it.copy(activeCategoryContents = result.data) else it
                        }
                    }
                    is NetworkResult.Error -> {
                        _uiState.update { it.copy(errorMessage = result.message) }
                    }
                    is NetworkResult.Exception -> {
                        _uiState.update { it.copy(errorMessage = "خطا در اتصال به سرور") }
                    }
                }
            }
        } else {
            // Clearing the selection empties the list at once, without making a request.
            _uiState.update { it.copy(activeCategoryContents = emptyList()) }
        }
    }

    fun likeContent(contentId: String) {
        viewModelScope.launch {
            // Any result other than Success reaches the empty else branch and leaves the state
            // unchanged.
            when (val result = repository.likeContent(contentId)) {
                is NetworkResult.Success -> {
                    val actionResp = result.data
                    // The same id can appear in several sections, so each one is patched with the
                    // server's likeCount and isLiked to keep every copy consistent.
                    _uiState.update { state ->
                        val newFeatured = state.featuredContent?.let {
                            if (it.id == contentId) it.copy(likeCount = actionResp.likeCount, isLiked = actionResp.isLiked) else it
                        }
                        val newToday = state.todaySuggestions.map {
                            if (it.id == contentId) it.copy(likeCount = actionResp.likeCount, isLiked = actionResp.isLiked) else it
                        }
                        val newPopular = state.mostPopularContents.map {
                            if (it.id == contentId) it.copy(likeCount = actionResp.likeCount, isLiked = actionResp.isLiked) else it
                        }
                        val newCategoryContents = state.activeCategoryContents.map {
                            if (it.id == contentId) it.copy(likeCount = actionResp.likeCount, isLiked = actionResp.isLiked) else it
                        }
                        
                        state.copy(
                            featuredContent = newFeatured,
                            todaySuggestions = newToday,
                            mostPopularContents = newPopular,
                            activeCategoryContents = newCategoryContents
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    fun updateProgress(contentId: String, status: String) {
        viewModelScope.launch {
            // The result is not inspected, so the state stays the same whether the call succeeds
            // or fails.
            repository.updateProgress(contentId, status)
        }
    }

    fun clearErrorMessage() {
        // Resets errorMessage, whether it was set by loadData or by selectCategory.
        _uiState.update { it.copy(errorMessage = null) }
    }

    companion object {
        /**
         * Builds the concrete repository from the shared ApiClient.apiService and
         * pendingProgressDao(), then wraps it in PersonalDevelopmentViewModelFactory.
         */
        fun provideFactory(): ViewModelProvider.Factory {
            return PersonalDevelopmentViewModelFactory(
                PersonalDevelopmentRepositoryImpl(ApiClient.apiService, pendingProgressDao())
            )
        }
    }
}
