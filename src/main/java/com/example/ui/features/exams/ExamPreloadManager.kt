/*
 * Gathers every image path the given questions reference, removes duplicates, and loads each
 * through Coil so the memory and disk caches already hold it later. Loads run on the IO dispatcher
 * in groups of three, and each group finishes before the next starts. The callback gets a total, a
 * done count and a fraction from zero to one, and the function returns true whether or not loads
 * succeed.
 */
package com.example.ui.features.exams

import android.content.Context
import android.util.Log
import coil.Coil
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.example.data.ExamQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

private const val TAG = "ExamPreloadManager"

/**
 * Preloads question and answer images into the Coil memory and disk caches.
 */
object ExamPreloadManager {

    /**
     * Preloads assets for the given list of questions on the IO dispatcher.
     */
    suspend fun preloadAssets(
        context: Context,
        questions: List<ExamQuestion>,
        onProgress: (PreloadAssetProgress) -> Unit = {}
    ): Boolean = withContext(Dispatchers.IO) {
        val imageLoader = Coil.imageLoader(context)
        // A set means a path used by several questions is loaded once, and trimming first merges
        // variants that differ only in surrounding whitespace.
        val allAssets = mutableSetOf<String>()

        // Gather all needed assets
        for (q in questions) {
            val formatted = q.images
            val qPaths = formatted?.resolvedQuestionImages ?: emptyList()
            for (p in qPaths) {
                if (p.isNotBlank()) allAssets.add(p.trim())
            }
            // The non-null assertions hold because isNullOrBlank returned false, so both formatted
            // and its field are non-null here.
            if (!formatted?.q.isNullOrBlank()) allAssets.add(formatted!!.q!!.trim())

            val aPaths = formatted?.resolvedAnswerImages ?: emptyList()
            for (p in aPaths) {
                if (p.isNotBlank()) allAssets.add(p.trim())
            }
            if (!formatted?.a.isNullOrBlank()) allAssets.add(formatted!!.a!!.trim())
        }

        val total = allAssets.size
        // With no paths, the callback gets one finished report of 0 of 0 at fraction 1, so the
        // division below never sees a zero total.
        if (total == 0) {
            onProgress(PreloadAssetProgress(0, 0, 1f))
            return@withContext true
        }

        var loadedCount = 0
        onProgress(PreloadAssetProgress(total, 0, 0f))

        // Load in chunks of three, waiting for each chunk before starting the next
        val chunkSize = 3
        // chunked keeps the set's insertion order, so 7 paths give chunks of 3, 3 and 1.
        for (chunk in allAssets.chunked(chunkSize)) {
            // coroutineScope suspends until every async in this chunk completes, which keeps at
            // most three requests in flight.
            coroutineScope {
                val deferred = chunk.map { urlOrAssetPath ->
                    async {
                        val normalizedUrl = resolveMediaUrl(urlOrAssetPath)
                        // Catching here stops one failing load from failing the whole chunk's
                        // scope and its sibling loads.
                        try {
                            val request = ImageRequest.Builder(context)
                                .data(normalizedUrl)
                                .decoderFactory(SvgDecoder.Factory())
                                .memoryCachePolicy(CachePolicy.ENABLED)
                                .diskCachePolicy(CachePolicy.ENABLED)
                                .build()
                            val result = imageLoader.execute(request)
                            if (result is SuccessResult) {
                                Log.d(TAG, "Preloaded asset successfully: $normalizedUrl")
                            } else {
                                Log.w(TAG, "Preload asset returned error for: $normalizedUrl")
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Exception preloading asset $normalizedUrl: ${e.message}")
                        }
                    }
                }
                deferred.awaitAll()
            }
            // Counts the chunk whether or not its loads succeeded, so 7 paths report 3/7, 6/7,
            // then 1.
            loadedCount += chunk.size
            onProgress(PreloadAssetProgress(total, loadedCount, (loadedCount.toFloat() / total.toFloat()).coerceIn(0f, 1f)))
        }

        // This report follows the last chunk's own report of 1, so the callback sees completion
        // twice whenever any paths exist.
        onProgress(PreloadAssetProgress(total, total, 1f))
        return@withContext true
    }
}
