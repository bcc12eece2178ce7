package com.example.ui.features.personaldev

import com.example.domain.model.PersonalDevCategoryModel
import com.example.domain.model.PersonalDevContentModel

/**
 * The personal development home: categories, the highlighted item, today's suggestions, the most
 * viewed items and the contents of the selected category.
 */
data class PersonalDevelopmentUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val categories: List<PersonalDevCategoryModel> = emptyList(),
    val featuredContent: PersonalDevContentModel? = null,
    val todaySuggestions: List<PersonalDevContentModel> = emptyList(),
    val mostPopularContents: List<PersonalDevContentModel> = emptyList(),
    val selectedCategoryId: String? = null,
    val activeCategoryContents: List<PersonalDevContentModel> = emptyList()
)
