/*
 * Keeps the set of bookmarked question ids in memory and in SharedPreferences. A toggle changes
 * the set at once and records the new state for that id in a pending-mutation map that is also
 * saved. init must run first: it loads both from disk and starts a collector that flushes the
 * queue whenever the network monitor reports online. A flush posts the queued changes as one
 * batch, drops the entries the server has confirmed, and rebuilds the set from local, server and
 * still-pending ids. flushMutex keeps flushes and server syncs from overlapping, and the map's
 * lock guards the map and most set updates.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import com.example.network.ApiClient
import com.example.network.ConnectivityNetworkMonitor
import com.example.network.NetworkMonitor
import com.example.network.dto.BookmarkMutationItemDto
import com.example.network.dto.SyncBookmarksBatchRequestDto
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

object BookmarkedQuestionsStore {
    private const val PREFS_NAME = "shetab_bookmarked_questions_prefs"
    private const val KEY_BOOKMARKS = "saved_bookmarked_question_ids"
    private const val KEY_PENDING_MUTATIONS = "pending_bookmark_mutations"

    /**
     * Stays null until init; each load and save returns early while it is null, so changes made
     * before init stay in memory only.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Set in init to ApiClient's monitor when one exists, otherwise to a new
     * ConnectivityNetworkMonitor.
     */
    internal var networkMonitor: NetworkMonitor? = null
    private val scope = CoroutineScope(Dispatchers.IO)
    private val flushMutex = Mutex()

    private val _bookmarkedIds = MutableStateFlow<Set<String>>(emptySet())
    val bookmarkedIds: StateFlow<Set<String>> = _bookmarkedIds.asStateFlow()

    // Persistent queue of pending mutations: question id -> bookmarked
    private val _pendingMutations = mutableMapOf<String, Boolean>()

    fun hasPendingMutations(): Boolean =
        synchronized(_pendingMutations) { _pendingMutations.isNotEmpty() }

    val pendingCount: Int
        get() = synchronized(_pendingMutations) { _pendingMutations.size }

    fun init(context: Context) {
        // Later calls return here, so only one online-collector is ever started.
        if (sharedPreferences != null) return
        val appContext = context.applicationContext
        sharedPreferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val monitor = ApiClient.networkMonitor ?: ConnectivityNetworkMonitor(appContext)
        networkMonitor = monitor

        loadFromDisk()

        // Observe online changes to auto-flush
        scope.launch {
            // The collector runs for the life of scope, and each online emission attempts a flush.
            monitor.isOnline().collect { online ->
                if (online) {
                    flushPendingQueue()
                }
            }
        }
    }

    fun isBookmarked(questionId: String?): Boolean {
        return !questionId.isNullOrBlank() && _bookmarkedIds.value.contains(questionId)
    }

    /**
     * Adds or removes the bookmark optimistically, queues the change as a pending mutation
     * and flushes in the background if online.
     */
    fun toggleBookmark(questionId: String, onComplete: ((Boolean) -> Unit)? = null) {
        if (questionId.isBlank()) return
        // The set is read and changed under the same lock as the queue entry. Without that, two
        // toggles at once could lose one change, or a flush could land between the two steps.
        // Example: with set {a}, toggling a gives shouldBookmark false, set {} and queue a->false.
        // A second toggle before the flush overwrites this with a->true, so only the latest state
        // per id is sent.
        val shouldBookmark = synchronized(_pendingMutations) {
            val currentSet = _bookmarkedIds.value
            val shouldBookmark = !currentSet.contains(questionId)
            
            val newSet = if (shouldBookmark) currentSet + questionId else currentSet - questionId
            _bookmarkedIds.value = newSet
            saveBookmarksToDisk(newSet)

            _pendingMutations[questionId] = shouldBookmark
            savePendingMutationsToDisk()
            shouldBookmark
        }

        // Runs on the caller's thread before any network call, so it reports the local state, not
        // the server result.
        onComplete?.invoke(shouldBookmark)

        scope.launch {
            // The != false test also flushes when the monitor is null or its state is unknown; it
            // skips only when it is known to be offline.
            if (networkMonitor?.isCurrentlyOnline() != false) {
                flushPendingQueue()
            }
        }
    }

    /**
     * Sets the state directly instead of flipping it. The change is queued but no flush starts, so
     * it is sent by the next flush. Unlike toggleBookmark, this set update runs outside the lock.
     */
    fun setBookmarkState(questionId: String, active: Boolean) {
        if (questionId.isBlank()) return
        val currentSet = _bookmarkedIds.value
        val newSet = if (active) currentSet + questionId else currentSet - questionId
        _bookmarkedIds.value = newSet
        saveBookmarksToDisk(newSet)

        synchronized(_pendingMutations) {
            _pendingMutations[questionId] = active
            savePendingMutationsToDisk()
        }
    }

    /**
     * Flushes queued edits to the batch endpoint.
     */
    suspend fun flushPendingQueue(): Boolean {
        // The mutex is held across the network call, so two flushes cannot post the same snapshot
        // at once.
        flushMutex.withLock {
            // Ids that are not UUIDs are not sent. They still stay in the queue, because only ids
            // in the snapshot are removed later.
            val mutationsToSync = synchronized(_pendingMutations) {
                _pendingMutations
                    .filter { isValidUuid(it.key) }
                    .map { BookmarkMutationItemDto(it.key, it.value) }
            }

            if (mutationsToSync.isEmpty()) {
                return syncWithServerInternal() // Refresh from server instead of batch post
            }

            // Records the states that were sent, so that entries changed during the request can be
            // told apart.
            val mutationsSnapshot = mutationsToSync.associate { it.questionId to it.isBookmarked }

            return try {
                val request = SyncBookmarksBatchRequestDto(mutationsToSync)
                val response = ApiClient.apiService.syncBookmarksBatch(request)

                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        synchronized(_pendingMutations) {
                            // Clear matched items
                            for ((id, state) in mutationsSnapshot) {
                                // An entry is removed only if it still holds the state that was
                                // sent. Example: a->true was sent, but a was toggled to false
                                // during the request; the entry is kept and goes out in the next
                                // flush.
                                if (_pendingMutations[id] == state) {
                                    _pendingMutations.remove(id)
                                }
                            }
                            savePendingMutationsToDisk()

                            // Sync authoritative snapshot
                            val serverIds = responseBody.bookmarkedIds.filter { it.isNotBlank() }.toSet()
                            val deletedIds = mutationsSnapshot.filterValues { !it }.keys
                            // Local and server ids are combined, the deletions just sent are
                            // removed, and the remaining pending states are applied last. Example:
                            // local {a,b}, server {b,c}, sent a->false, still pending d->true;
                            // {a,b,c} minus a is {b,c}, and adding d gives {b,c,d}.
                            val baseSet = _bookmarkedIds.value + serverIds
                            val finalSet = baseSet.toMutableSet()
                            finalSet.removeAll(deletedIds)

                            for ((id, state) in _pendingMutations) {
                                if (state) finalSet.add(id) else finalSet.remove(id)
                            }

                            _bookmarkedIds.value = finalSet
                            saveBookmarksToDisk(finalSet)
                        }
                        true
                    } else false
                } else false
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Runs in the background and returns no result. The mutex keeps the refresh from overlapping a
     * flush, and topicIds is passed straight to getMyBookmarks.
     */
    fun syncWithServer(topicIds: List<String>? = null) {
        scope.launch {
            flushMutex.withLock {
                syncWithServerInternal(topicIds)
            }
        }
    }

    private suspend fun syncWithServerInternal(topicIds: List<String>? = null): Boolean {
        return try {
            val response = ApiClient.apiService.getMyBookmarks(topicIds)
            val serverIds = response.body()
            if (response.isSuccessful && serverIds != null) {
                val serverSet = serverIds.filter { it.isNotBlank() }.toSet()
                synchronized(_pendingMutations) {
                    // Server ids are only added here. A local id is removed only by a pending
                    // false entry, so ids missing from the server response stay in the set.
                    val baseSet = _bookmarkedIds.value + serverSet
                    val newSet = baseSet.toMutableSet()
                    for ((id, state) in _pendingMutations) {
                        if (state) newSet.add(id) else newSet.remove(id)
                    }
                    _bookmarkedIds.value = newSet
                    saveBookmarksToDisk(newSet)
                }
                true
            } else false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * UUID.fromString throws on a malformed id, and that exception becomes false here.
     */
    private fun isValidUuid(id: String): Boolean {
        return id.isNotBlank() && try {
            UUID.fromString(id)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Unparsable JSON is caught and ignored, so the matching state keeps whatever it held before.
     */
    private fun loadFromDisk() {
        val prefs = sharedPreferences ?: return
        val bookmarksJson = prefs.getString(KEY_BOOKMARKS, null)
        if (!bookmarksJson.isNullOrBlank()) {
            try {
                val arr = JSONArray(bookmarksJson)
                val set = mutableSetOf<String>()
                for (i in 0 until arr.length()) {
                    set.add(arr.getString(i))
                }
                _bookmarkedIds.value = set
            } catch (e: Exception) { }
        }

        val mutationsJson = prefs.getString(KEY_PENDING_MUTATIONS, null)
        if (!mutationsJson.isNullOrBlank()) {
            try {
                val obj = JSONObject(mutationsJson)
                synchronized(_pendingMutations) {
                    // The map is cleared first, so the stored JSON becomes the only content of the
                    // queue.
                    _pendingMutations.clear()
                    val keys = obj.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        _pendingMutations[key] = obj.getBoolean(key)
                    }
                }
            } catch (e: Exception) { }
        }
    }

    private fun saveBookmarksToDisk(ids: Set<String>) {
        val prefs = sharedPreferences ?: return
        val arr = JSONArray()
        for (id in ids) {
            arr.put(id)
        }
        // apply() writes in the background, so a process killed right after this call may lose the
        // write.
        prefs.edit().putString(KEY_BOOKMARKS, arr.toString()).apply()
    }

    private fun savePendingMutationsToDisk() {
        val prefs = sharedPreferences ?: return
        val obj = JSONObject()
        // Callers often already hold this lock; a JVM monitor is reentrant, so locking it again
        // does not block.
        synchronized(_pendingMutations) {
            for ((id, state) in _pendingMutations) {
                obj.put(id, state)
            }
        }
        prefs.edit().putString(KEY_PENDING_MUTATIONS, obj.toString()).apply()
    }

    /**
     * Replaces the set without saving it to disk or touching the queue.
     */
    fun setTestBookmarks(ids: Set<String>) {
        _bookmarkedIds.value = ids
    }

    fun setTestPendingMutations(mutations: Map<String, Boolean>) {
        synchronized(_pendingMutations) {
            _pendingMutations.clear()
            _pendingMutations.putAll(mutations)
        }
    }

    fun getTestPendingMutations(): Map<String, Boolean> =
        synchronized(_pendingMutations) { _pendingMutations.toMap() }
}
