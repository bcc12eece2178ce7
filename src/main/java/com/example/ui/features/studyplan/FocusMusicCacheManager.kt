package com.example.ui.features.studyplan

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps downloaded focus music tracks in the app's cache directory, one file per track id, and
 * trims the oldest files once they take more than [maxCacheBytes].
 */
class FocusMusicCacheManager(
    context: Context,
    private val maxCacheBytes: Long = 300L * 1024 * 1024
) {
    private val cacheDir = File(context.cacheDir, "focus_music")

    private fun fileFor(trackId: String): File = File(cacheDir, trackId.replace(Regex("[^A-Za-z0-9_-]"), "_"))

    /**
     * The cached file of [trackId], or null when none is complete.
     */
    fun getCachedFile(trackId: String): File? {
        if (trackId.isBlank()) return null
        return fileFor(trackId).takeIf { it.isFile && it.length() > 0 }
    }

    /**
     * Downloads [url] into the cache under [trackId]; null when the download fails.
     */
    suspend fun downloadToCache(trackId: String, url: String): File? = withContext(Dispatchers.IO) {
        if (trackId.isBlank() || url.isBlank()) return@withContext null
        getCachedFile(trackId)?.let { return@withContext it }
        val target = fileFor(trackId)
        val partial = File(cacheDir, target.name + ".part")
        try {
            cacheDir.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode !in 200..299) return@withContext null
                connection.inputStream.use { input -> partial.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            if (partial.length() == 0L || !partial.renameTo(target)) {
                partial.delete()
                return@withContext null
            }
            enforceCacheLimit()
            target
        } catch (_: Exception) {
            partial.delete()
            null
        }
    }

    /**
     * Deletes the least recently written files until the cache fits [maxCacheBytes].
     */
    fun enforceCacheLimit() {
        val files = cacheDir.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= maxCacheBytes) break
            total -= file.length()
            file.delete()
        }
    }
}
