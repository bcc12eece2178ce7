package com.example.data.local.cache

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Disk cache for home banner videos.
 *
 * Files are named deterministically from the SHA-256 of the source URL and
 * live in the app's cache directory.
 */
object BannerVideoCacheManager {
    private const val TAG = "BannerVideoCache"
    private const val CACHE_DIR_NAME = "banners_video_cache"
    private const val CONNECT_TIMEOUT_MS = 10_000
    private const val READ_TIMEOUT_MS = 20_000

    private val mutex = Mutex()

    /** Returns the disk directory used for banner video bytes. */
    fun getCacheDir(context: Context): File =
        File(context.cacheDir, CACHE_DIR_NAME).apply {
            if (!exists()) mkdirs()
        }

    /**
     * Returns the deterministic file name for a given source URL: the hex
     * SHA-256 of the URL, with a `.webm` extension when the URL path ends in
     * `.webm` and `.mp4` otherwise.
     */
    internal fun fileNameForUrl(url: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
        // SHA-256 gives 32 bytes, so the name is always 64 lowercase hex characters plus the
        // extension.
        val hex = digest.joinToString("") { byte -> "%02x".format(byte) }
        // The query string is dropped before the extension check, so "clip.WEBM?v=2" is named
        // "<hex>.webm" and "clip.mp4?x.webm" is named "<hex>.mp4".
        val ext = if (url.substringBefore('?').lowercase().endsWith(".webm")) "webm" else "mp4"
        return "$hex.$ext"
    }

    /** Returns the cached [File] for [videoUrl] when present, or `null` on miss. */
    fun getCachedFileIfPresent(context: Context, videoUrl: String): File? {
        if (videoUrl.isBlank()) return null
        val target = File(getCacheDir(context), fileNameForUrl(videoUrl))
        // A zero-length file counts as a miss, matching the checks in getOrDownloadVideoFile.
        return target.takeIf { it.exists() && it.length() > 0L }
    }

    /**
     * Downloads [videoUrl] to disk if absent and returns the resulting [File].
     * Downloads are serialized through [mutex]. Failures return `null`.
     */
    suspend fun getOrDownloadVideoFile(context: Context, videoUrl: String): File? = withContext(Dispatchers.IO) {
        if (videoUrl.isBlank()) return@withContext null
        val cacheDir = getCacheDir(context)
        val target = File(cacheDir, fileNameForUrl(videoUrl))
        // Cache hits return here without waiting on the mutex.
        if (target.exists() && target.length() > 0L) return@withContext target

        mutex.withLock {
            // Check again under the lock: another caller may have finished this same download
            // while this one waited.
            if (target.exists() && target.length() > 0L) return@withContext target
            // Bytes go to a temp name first, so the target name only ever refers to a complete
            // download.
            val temp = File(cacheDir, "${target.name}.tmp")
            var conn: HttpURLConnection? = null
            return@withContext try {
                conn = (URL(videoUrl).openConnection() as HttpURLConnection).apply {
                    connectTimeout = CONNECT_TIMEOUT_MS
                    readTimeout = READ_TIMEOUT_MS
                    requestMethod = "GET"
                    instanceFollowRedirects = true
                }
                conn.connect()
                if (conn.responseCode !in 200..299) {
                    Log.w(TAG, "Failed to download banner video ($videoUrl): HTTP ${conn.responseCode}")
                    return@withContext null
                }
                conn.inputStream.use { input ->
                    FileOutputStream(temp).use { out ->
                        input.copyTo(out)
                        // Forces the bytes to disk before the rename makes the file visible as
                        // cached.
                        out.fd.sync()
                    }
                }
                if (temp.length() > 0L) {
                    // The existing target is deleted first because renameTo may fail when the
                    // destination already exists.
                    if (target.exists()) target.delete()
                    if (temp.renameTo(target)) target else {
                        temp.delete()
                        null
                    }
                } else {
                    temp.delete()
                    null
                }
            } catch (e: Exception) {
                Log.w(TAG, "Error caching banner video: $videoUrl", e)
                temp.delete()
                null
            } finally {
                // Runs on every path, including the early return for a non-2xx status.
                conn?.disconnect()
            }
        }
    }

    /**
     * Removes any cached videos no longer referenced by [activeVideoUrls].
     */
    suspend fun evictOrphanVideos(context: Context, activeVideoUrls: Set<String>): Unit = withContext(Dispatchers.IO) {
        try {
            val cacheDir = getCacheDir(context)
            val activeFileNames = activeVideoUrls.filter { it.isNotBlank() }.map(::fileNameForUrl).toSet()
            // Any file that is not named for an active URL is deleted, including leftover ".tmp"
            // files.
            mutex.withLock {
                cacheDir.listFiles()?.forEach { file ->
                    if (file.name !in activeFileNames) {
                        file.delete()
                        Log.d(TAG, "Evicted orphan cached banner video: ${file.name}")
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to evict orphan banner videos", e)
        }
    }
}
