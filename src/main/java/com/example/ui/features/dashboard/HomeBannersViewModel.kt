/*
 * Exposes home banners from an observing use case as lifecycle-scoped state, together with a
 * loading flag for the first screen load. Construction starts a non-forced refresh. The banner
 * stream clears the flag once a non-empty list arrives, and each refresh clears it when the
 * refresh use case returns or throws.
 */
package com.example.ui.features.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.domain.model.HomeBanner
import com.example.domain.usecase.ObserveHomeBannersUseCase
import com.example.domain.usecase.RefreshHomeBannersUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeBannersViewModel @Inject constructor(
    observeHomeBannersUseCase: ObserveHomeBannersUseCase,
    private val refreshHomeBannersUseCase: RefreshHomeBannersUseCase
) : ViewModel() {

    private val _isInitialLoading = MutableStateFlow(true)
    val isInitialLoading: StateFlow<Boolean> = _isInitialLoading.asStateFlow()

    /**
     * With WhileSubscribed(5_000), the source keeps running for 5 seconds after the last collector
     * leaves; until a collector appears, the value is the empty initial list.
     */
    val banners: StateFlow<List<HomeBanner>> = observeHomeBannersUseCase()
        .onEach { list ->
            if (list.isNotEmpty()) {
                _isInitialLoading.value = false
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * This block must stay below banners: initializers run in declaration order, and refresh reads
     * banners.value.
     */
    init {
        refresh(force = false)
    }

    fun refresh(force: Boolean = false) {
        viewModelScope.launch {
            // وقتی بنری نداریم لودینگ اول صفحه را فعال می‌کنیم.
            if (banners.value.isEmpty()) {
                _isInitialLoading.value = true
            }

            try {
                refreshHomeBannersUseCase(force)
            } finally {
                _isInitialLoading.value = false
            }
        }
    }
}
