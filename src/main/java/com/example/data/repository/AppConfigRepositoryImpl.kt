/*
 * Loads the app update configuration for the android platform from ApiService and keeps the last
 * good copy both in memory and in SharedPreferences. getAppConfig serves the memory copy unless
 * forceRefresh is set. Otherwise it calls the network and saves a successful result to both
 * stores. On any failure it returns the preference copy before giving up. The same preferences
 * also hold when a flexible update prompt was last dismissed.
 */
package com.example.data.repository

import android.content.Context
import android.util.Log
import com.example.domain.model.AppUpdateInfo
import com.example.domain.repository.AppConfigRepository
import com.example.network.ApiService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class AppConfigRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
    @ApplicationContext private val context: Context,
) : AppConfigRepository {

    /**
     * Written only after a successful fetch and never reset, so once set it lasts for the life of
     * this singleton.
     */
    @Volatile
    private var cachedInfo: AppUpdateInfo? = null

    private val prefs = context.getSharedPreferences("app_config_prefs", Context.MODE_PRIVATE)

    override suspend fun getAppConfig(forceRefresh: Boolean): Result<AppUpdateInfo> = withContext(Dispatchers.IO) {
        Log.d("AppUpdate", "AppConfigRepositoryImpl.getAppConfig called (forceRefresh=$forceRefresh, cachedInfo=$cachedInfo)")
        // Concurrent callers can both miss the cache and each fetch; the last one to finish wins.
        if (!forceRefresh && cachedInfo != null) {
            return@withContext Result.success(cachedInfo!!)
        }

        try {
            val response = apiService.getAppConfig("android")
            Log.d("AppUpdate", "apiService.getAppConfig HTTP code=${response.code()}, isSuccessful=${response.isSuccessful}")
            
            val envelope = response.body()
            // The useful payload sits in a body field nested inside the response body, and either
            // level may be null.
            val dto = envelope?.body
            Log.d("AppUpdate", "envelope=$envelope, dto=$dto")
            
            // A successful HTTP code with a missing payload also takes the fallback path.
            if (response.isSuccessful && dto != null) {
                val info = AppUpdateInfo(
                    platform = dto.platform ?: "android",
                    latestVersionCode = dto.latestVersionCode,
                    minVersionCode = dto.minVersionCode,
                    latestVersionName = dto.latestVersionName,
                    releaseNotes = dto.releaseNotes,
                    bazaarUrl = dto.bazaarUrl,
                    myketUrl = dto.myketUrl,
                    directUrl = dto.directUrl,
                )
                Log.d("AppUpdate", "Parsed AppUpdateInfo: minCode=${info.minVersionCode}, latestCode=${info.latestVersionCode}")
                cachedInfo = info
                saveCachedToPrefs(info)
                Result.success(info)
            } else {
                Log.w("AppUpdate", "getAppConfig unsuccessful or dto null, loading from prefs")
                // Fallback to preference cache
                val cached = loadCachedFromPrefs()
                // A stored copy is returned as success, so callers cannot tell it is stale.
                // Otherwise the failure carries the HTTP code and message.
                if (cached != null) Result.success(cached)
                else Result.failure(RuntimeException("HTTP ${response.code()}: ${response.message()}"))
            }
        } catch (e: Exception) {
            // Any thrown exception, whether from the call or from parsing, gets the same
            // preference fallback.
            Log.e("AppUpdate", "getAppConfig network exception", e)
            val cached = loadCachedFromPrefs()
            if (cached != null) Result.success(cached)
            else Result.failure(e)
        }
    }

    /**
     * Returns 0 when nothing was stored.
     */
    override fun getLastFlexibleUpdateDismissedAt(): Long {
        return prefs.getLong(KEY_LAST_DISMISSED, 0L)
    }

    override fun setLastFlexibleUpdateDismissedAt(timestamp: Long) {
        prefs.edit().putLong(KEY_LAST_DISMISSED, timestamp).apply()
    }

    /**
     * Platform is not stored, because loadCachedFromPrefs always rebuilds it as android. Writing a
     * null string removes its key, so a later load reads that key's default.
     */
    private fun saveCachedToPrefs(info: AppUpdateInfo) {
        prefs.edit()
            .putInt(KEY_LATEST_VERSION_CODE, info.latestVersionCode)
            .putInt(KEY_MIN_VERSION_CODE, info.minVersionCode)
            .putString(KEY_LATEST_VERSION_NAME, info.latestVersionName)
            .putString(KEY_RELEASE_NOTES, info.releaseNotes)
            .putString(KEY_BAZAAR_URL, info.bazaarUrl)
            .putString(KEY_MYKET_URL, info.myketUrl)
            .putString(KEY_DIRECT_URL, info.directUrl)
            .apply()
    }

    private fun loadCachedFromPrefs(): AppUpdateInfo? {
        // The latest version code doubles as the presence marker: -1, the default when it was
        // never saved, means no cache.
        val code = prefs.getInt(KEY_LATEST_VERSION_CODE, -1)
        if (code == -1) return null
        // If other keys are missing, minVersionCode falls back to 1 and latestVersionName to
        // 1.0.0.
        return AppUpdateInfo(
            platform = "android",
            latestVersionCode = code,
            minVersionCode = prefs.getInt(KEY_MIN_VERSION_CODE, 1),
            latestVersionName = prefs.getString(KEY_LATEST_VERSION_NAME, "1.0.0") ?: "1.0.0",
            releaseNotes = prefs.getString(KEY_RELEASE_NOTES, null),
            bazaarUrl = prefs.getString(KEY_BAZAAR_URL, null),
            myketUrl = prefs.getString(KEY_MYKET_URL, null),
            directUrl = prefs.getString(KEY_DIRECT_URL, null),
        )
    }

    companion object {
        private const val KEY_BAZAAR_URL = "cached_bazaar_url"
        private const val KEY_DIRECT_URL = "cached_direct_url"
        private const val KEY_LAST_DISMISSED = "last_flexible_update_dismissed_at"
        private const val KEY_LATEST_VERSION_CODE = "cached_latest_version_code"
        private const val KEY_LATEST_VERSION_NAME = "cached_latest_version_name"
        private const val KEY_MIN_VERSION_CODE = "cached_min_version_code"
        private const val KEY_MYKET_URL = "cached_myket_url"
        private const val KEY_RELEASE_NOTES = "cached_release_notes"
    }
}
