/*
 * Keeps a local banner table in step with the server and exposes it as a stream of domain models.
 * Readers observe the DAO flow, while refreshBanners uses the cached rows, the stored version and
 * the last sync time to decide whether to call the API. After a fetch, it replaces the rows and
 * records the server version and time. Media URLs are resolved against the API base URL before
 * storage, and cached videos are evicted when a context is present.
 */
package com.example.data.repository

import android.content.Context
import android.net.Uri
import android.util.Log

import com.example.data.local.cache.BannerSyncStore
import com.example.data.local.cache.BannerVideoCacheManager
import com.example.data.local.cache.InMemoryBannerSyncStore
import com.example.data.local.dao.HomeBannerDao
import com.example.data.local.entity.HomeBannerEntity
import com.example.domain.model.HomeBanner
import com.example.domain.repository.HomeBannerRepository
import com.example.network.ApiClient
import com.example.network.ApiService

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * With the default in-memory sync store, the version and time start over with each new instance.
 */
@Singleton
class HomeBannerRepositoryImpl(
    private val apiService: ApiService,
    private val bannerDao: HomeBannerDao,
    private val syncStore: BannerSyncStore = InMemoryBannerSyncStore(),
    private val appContext: Context? = null,
    private val clock: () -> Long = { System.currentTimeMillis() },
) : HomeBannerRepository {

    // Hilt uses this constructor, which always passes a context, so video eviction runs; other
    // callers may omit the context and supply their own clock.
    @Inject
    constructor(
        apiService: ApiService,
        bannerDao: HomeBannerDao,
        syncStore: BannerSyncStore,
        @ApplicationContext appContext: Context,
    ) : this(
        apiService = apiService,
        bannerDao = bannerDao,
        syncStore = syncStore,
        appContext = appContext,
        clock = { System.currentTimeMillis() },
    )

    override fun observeBanners(): Flow<List<HomeBanner>> {
        return bannerDao.observeBanners().map { list -> list.map { it.toDomain() } }
    }

    // Runs on the IO dispatcher; any exception thrown inside becomes a failed Result instead of
    // propagating.
    override suspend fun refreshBanners(force: Boolean): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val now = clock()
            val cachedBanners = bannerDao.getBanners()
            val hasCache = cachedBanners.isNotEmpty()
            val currentVersion = syncStore.getLastSyncedVersion()
            val lastSynced = syncStore.getLastSyncedAtMs()

            // Skip the network while a versioned cache is still fresh
            if (!force && hasCache && currentVersion >= 0L) {
                val elapsed = now - lastSynced
                // A negative elapsed time counts as stale; for example, lastSynced 100000 and now
                // 120000 give 20000 and skip the fetch, while now 135000 gives 35000 and fetches.
                if (elapsed in 0 until STALE_THRESHOLD_MS) {
                    Log.d(TAG, "Banner cache is fresh (version=$currentVersion), skipping network request")
                    return@withContext Result.success(Unit)
                }
            }

            // Send the cached version only when the cache holds data
            val expectedVersion = if (hasCache && currentVersion >= 0L) {
                currentVersion
            } else {
                null
            }
            val response = apiService.getHomeBanners(expectedVersion)

            if (!response.isSuccessful) {
                Log.w(TAG, "Failed to fetch home banners: HTTP ${response.code()}")
                return@withContext Result.failure(Exception("HTTP ${response.code()}"))
            }

            val body = response.body()?.body
            // A missing body yields version 0.
            val serverVersion = body?.version ?: 0L

            if (body?.notModified == true || (expectedVersion != null && serverVersion == expectedVersion)) {
                // Without a cache, a not-modified reply falls through and stores whatever items
                // came back, possibly none.
                if (hasCache) {
                    syncStore.setLastSyncedAtMs(now)
                    Log.d(TAG, "Home banners version unchanged ($serverVersion), keeping local cache")
                    return@withContext Result.success(Unit)
                }
            }

            val items = body?.items ?: emptyList()
            val entities = items.map {
                HomeBannerEntity(
                    it.id,
                    it.title,
                    it.mediaType,
                    resolveFullUrl(it.mediaUrl),
                    it.actionType,
                    it.actionValue,
                    it.sortOrder,
                    now,
                )
            }
            // Rows are replaced before the sync state is written, so if the replace throws, the
            // old version and time remain and the next call fetches again.
            bannerDao.replaceBanners(entities)
            syncStore.updateSyncState(serverVersion, now)
            // Clean up orphaned video files after replacing banners
            appContext?.let { ctx ->
                val videoUrls = entities
                    .filter { it.mediaType.equals("VIDEO", ignoreCase = true) }
                    .map { it.mediaUrl }
                    .toSet()
                // The set holds resolved URLs of entries typed VIDEO in any letter case; it is
                // empty when no video banners remain.
                BannerVideoCacheManager.evictOrphanVideos(ctx, videoUrls)
            }

            Log.d(TAG, "Refreshed ${entities.size} banners from server (version: $currentVersion -> $serverVersion)")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Error refreshing home banners", e)
            Result.failure(e)
        }
    }

    internal fun resolveFullUrl(url: String): String {
        if (url.isBlank()) return url
        if (url.startsWith("/")) {
            return ApiClient.getBaseUrl().trimEnd('/') + url
        }
        try {
            val serverHost = Uri.parse(ApiClient.getBaseUrl()).host
            val urlHost = Uri.parse(url).host ?: return url
            if (urlHost == "localhost" || urlHost == "127.0.0.1") {
                val replaceWith = serverHost ?: "10.0.2.2"
                return url.replaceFirst(urlHost, replaceWith)
            }
        } catch (_: Exception) {}
        return url
    }

    companion object {
        private const val TAG = "HomeBannerRepo"
        /**
         * Thirty seconds.
         */
        const val STALE_THRESHOLD_MS = 30_000L
    }
}
