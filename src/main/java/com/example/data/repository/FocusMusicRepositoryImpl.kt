/*
 * Serves the focus music track list from three tiers: an in-memory list, a JSON copy in
 * SharedPreferences, and a built-in default list. getFocusMusicTracks picks the first tier that is
 * present. It then either waits for the network, on a forced refresh or an empty list, or starts a
 * background fetch and returns at once. Only successful, non-empty responses replace the data.
 * Such a response is sorted by orderIndex and written to both the memory field and the
 * preferences, so later calls and later app starts see it.
 */
package com.example.data.repository

import android.content.Context
import android.content.SharedPreferences

import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.FocusMusicDto
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FocusMusicRepositoryImpl(
    private val context: Context,
    private val apiService: ApiService = ApiClient.apiService
) : FocusMusicRepository {
    /**
     * A private preferences file that holds only the serialized track list, under the key used by
     * saveToPrefs and loadFromPrefs.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("focus_music_prefs", Context.MODE_PRIVATE)
    
    /**
     * Volatile because the background refresh coroutine writes this on an IO thread while other
     * callers read it, so a new list becomes visible to them without locking.
     */
    @Volatile
    private var inMemoryCache: List<FocusMusicDto>? = null

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * Built as a parameterized type because List::class.java alone loses the element type to
     * erasure, and Moshi would not know to build FocusMusicDto objects.
     */
    private val listType = Types.newParameterizedType(List::class.java, FocusMusicDto::class.java)
    /**
     * One adapter shared by save and load, so the stored JSON and its parsing always use the same
     * shape.
     */
    private val adapter: JsonAdapter<List<FocusMusicDto>> = moshi.adapter<List<FocusMusicDto>>(listType)

    // Own scope for background cache refreshes, detached from the caller's coroutine
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        // Builds a new list on every call, already in ascending orderIndex 1 to 5; durations are
        // in seconds, so 1800 is a 30-minute track.
        fun getDefaultTracks(): List<FocusMusicDto> {
            return listOf(
                FocusMusicDto(
                    id = "8f2cf936-590a-42e8-90c5-1faa60f980d1",
                    title = "موسیقی اوج تمرکز و یادگیری",
                    englishTitle = "Music for Maximum Focus and Concentration",
                    category = "AMBIENT",
                    mediaUrl = "https://api.media-host.example/media-prod/focus-music/maximum-focus-and-concentration.mp3",
                    durationSeconds = 1800,
                    fileSizeBytes = 36041433L,
                    orderIndex = 1
                ),
                FocusMusicDto(
                    id = "4c6ae5a7-ab5e-4e48-9538-244b520da420",
                    title = "امواج گاما ۴۰ هرتز (تمرکز بی‌نهایت)",
                    englishTitle = "40Hz Gamma Waves for Limitless Focus",
                    category = "BINAURAL",
                    mediaUrl = "https://api.media-host.example/media-prod/focus-music/gamma-40hz-limitless-focus.mp3",
                    durationSeconds = 25392,
                    fileSizeBytes = 507854310L,
                    orderIndex = 2
                ),
                FocusMusicDto(
                    id = "378af789-daea-4bca-85ea-ceac38013e0f",
                    title = "پیانو تراپی و آرامش ذهن",
                    englishTitle = "Piano Therapy",
                    category = "PIANO",
                    mediaUrl = "https://api.media-host.example/media-prod/focus-music/piano-therapy.mp3",
                    durationSeconds = 4206,
                    fileSizeBytes = 84090095L,
                    orderIndex = 3
                ),
                FocusMusicDto(
                    id = "239da144-925b-400c-977a-e7fd4050f208",
                    title = "آوای باران و پیانو ملایم",
                    englishTitle = "Rain Ambience and Calm Piano Music",
                    category = "NATURE",
                    mediaUrl = "https://api.media-host.example/media-prod/focus-music/rain-ambience-calm-piano.mp3",
                    durationSeconds = 11022,
                    fileSizeBytes = 220470095L,
                    orderIndex = 4
                ),
                FocusMusicDto(
                    id = "1ad4f561-94a3-4ab8-86ee-e3192e7c5e0c",
                    title = "صدای باران پشت پنجره و رعدوبرق",
                    englishTitle = "Rain Sound On Window with Thunder Sounds",
                    category = "NATURE",
                    mediaUrl = "https://api.media-host.example/media-prod/focus-music/rain-sound-window-thunder.mp3",
                    durationSeconds = 28818,
                    fileSizeBytes = 576331957L,
                    orderIndex = 5
                )
            )
        }
    }

    override suspend fun getFocusMusicTracks(forceRefresh: Boolean): List<FocusMusicDto> = withContext(Dispatchers.IO) {
        // 1. Pick the in-memory cache, else the saved list, else the built-in defaults
        val currentList = inMemoryCache ?: loadFromPrefs() ?: getDefaultTracks()
        // Seeds the memory field only when it is empty, so later calls skip the preferences read,
        // and an existing value is never overwritten by the same fallback.
        if (inMemoryCache == null) {
            inMemoryCache = currentList
        }

        // 2. Perform network fetch
        if (forceRefresh || currentList.isEmpty()) {
            // Wait for the network on a forced refresh or when there is nothing to serve
            try {
                // Exceptions are also caught below, so a failure from the call leaves the method
                // returning the current list instead of throwing.
                val res = safeApiCall { apiService.getFocusMusicTracks() }
                // An empty item list counts as a failure, so a blank server answer never replaces
                // a list that can be shown.
                if (res is NetworkResult.Success && res.data.items.isNotEmpty()) {
                    // sortedBy is stable, so items sharing an orderIndex keep their server order,
                    // for example indexes 3, 1, 2 become 1, 2, 3.
                    val fresh = res.data.items.sortedBy { it.orderIndex }
                    inMemoryCache = fresh
                    saveToPrefs(fresh)
                    return@withContext fresh
                }
            } catch (e: Exception) {
                // fall back to the current list
            }
            // Reached on any failure, so a forced refresh with no network still yields the cached,
            // saved or default tracks.
            return@withContext currentList
        }

        // Return the current list right away and refresh the cache in the background
        scope.launch {
            // Runs in the repository's own scope with a SupervisorJob, so it outlives a cancelled
            // caller. The caller has already received the older list, and only the next call sees
            // the refreshed one.
            try {
                val res = safeApiCall { apiService.getFocusMusicTracks() }
                if (res is NetworkResult.Success && res.data.items.isNotEmpty()) {
                    val fresh = res.data.items.sortedBy { it.orderIndex }
                    inMemoryCache = fresh
                    saveToPrefs(fresh)
                }
            } catch (e: Exception) {
                // Suppress error
            }
        }
        // Returned without waiting for the launch above, so this path has no network latency.
        return@withContext currentList
    }

    /**
     * apply() queues the disk write asynchronously, and serialization or write errors are
     * swallowed, so a failed save only means the next cold start falls back further.
     */
    private fun saveToPrefs(items: List<FocusMusicDto>) {
        try {
            val json = adapter.toJson(items)
            prefs.edit().putString("cached_tracks_json", json).apply()
        } catch (e: Exception) {
            // ignore write failures
        }
    }

    /**
     * Returns null when the key is absent or the JSON cannot be parsed, letting the caller's elvis
     * chain move on to the default tracks.
     */
    private fun loadFromPrefs(): List<FocusMusicDto>? {
        val json = prefs.getString("cached_tracks_json", null) ?: return null
        return try {
            adapter.fromJson(json)
        } catch (e: Exception) {
            null
        }
    }
}
