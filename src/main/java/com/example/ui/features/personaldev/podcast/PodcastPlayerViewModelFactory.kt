/*
 * Builds a PodcastPlayerViewModel bound to one contentId, repository and audio player, using
 * AndroidAudioPlayer when no player is passed.
 */
package com.example.ui.features.personaldev.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.domain.repository.PersonalDevelopmentRepository

class PodcastPlayerViewModelFactory(
    private val contentId: String,
    private val repository: PersonalDevelopmentRepository,
    private val audioPlayer: AudioPlayer = AndroidAudioPlayer()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts any requested class that PodcastPlayerViewModel can be assigned to; other
        // classes throw IllegalArgumentException naming them.
        if (modelClass.isAssignableFrom(PodcastPlayerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PodcastPlayerViewModel(
                contentId = contentId,
                repository = repository,
                audioPlayer = audioPlayer
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
