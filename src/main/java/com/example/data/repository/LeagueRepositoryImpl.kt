package com.example.data.repository

import com.example.data.local.dao.CatalogDao
import com.example.data.local.entity.CatalogCacheEntity
import com.example.domain.model.CurrentCycleStatus
import com.example.domain.model.CycleLeaderboard
import com.example.domain.model.MemberDossier
import com.example.domain.model.UserCycleHistory
import com.example.domain.repository.LeagueRepository
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.SendPeerFeedbackDto
import com.example.network.dto.CurrentCycleStatusResponseDto
import com.example.network.dto.CycleLeaderboardResponseDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Without catalogDao, league status and leaderboard are neither cached nor served from cache.
 */
class LeagueRepositoryImpl(
    private val apiService: ApiService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val catalogDao: CatalogDao? = null,
    private val userIdProvider: () -> String? = { null }
) : LeagueRepository {

    private val moshi by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }

    private val statusAdapter by lazy {
        moshi.adapter(CurrentCycleStatusResponseDto::class.java)
    }

    private val leaderboardAdapter by lazy {
        moshi.adapter(CycleLeaderboardResponseDto::class.java)
    }

    override suspend fun getCurrentCycleStatus(): NetworkResult<CurrentCycleStatus> = withContext(ioDispatcher) {
        // A null user id becomes "", so every call without an id shares one cache entry.
        val userId = userIdProvider() ?: ""
        val cacheKey = "LEAGUE_STATUS_$userId"

        // On Error or Exception, a cached copy is returned as a plain Success, so callers cannot
        // tell it from fresh data; lastSyncedAt is never checked, so a cached copy of any age is
        // served.
        when (val result = safeApiCall { apiService.getCurrentCycleStatus() }) {
            is NetworkResult.Success -> {
                val domain = result.data.toDomain()
                catalogDao?.let {
                    // A failed cache write is swallowed so that a successful fetch is still
                    // returned.
                    try {
                        val json = statusAdapter.toJson(result.data)
                        it.insertCatalog(
                            CatalogCacheEntity(
                                productId = cacheKey,
                                catalogJson = json,
                                lastSyncedAt = System.currentTimeMillis()
                            )
                        )
                    } catch (_: Exception) {}
                }
                NetworkResult.Success(domain)
            }
            is NetworkResult.Error -> loadCachedStatus(cacheKey) ?: result
            is NetworkResult.Exception -> loadCachedStatus(cacheKey) ?: result
        }
    }

    // Returns null when there is no DAO, no row, or the JSON does not parse, so the caller falls
    // back to the original failure.
    private suspend fun loadCachedStatus(cacheKey: String): NetworkResult<CurrentCycleStatus>? {
        return try {
            val cached = catalogDao?.getCatalogDirect(cacheKey)
            if (cached != null) {
                val dto = statusAdapter.fromJson(cached.catalogJson)
                if (dto != null) return NetworkResult.Success(dto.toDomain())
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    override suspend fun getCycleLeaderboard(
        page: Int,
        limit: Int
    ): NetworkResult<CycleLeaderboard> = withContext(ioDispatcher) {
        val userId = userIdProvider() ?: ""
        // Page and limit are part of the key, so each page size is cached on its own, e.g. user
        // "u1", page 2, limit 20 gives "LEAGUE_LEADERBOARD_u1_2_20".
        val cacheKey = "LEAGUE_LEADERBOARD_${userId}_${page}_$limit"

        when (val result = safeApiCall { apiService.getCycleLeaderboard(page = page, limit = limit) }) {
            is NetworkResult.Success -> {
                val domain = result.data.toDomain()
                catalogDao?.let {
                    try {
                        val json = leaderboardAdapter.toJson(result.data)
                        it.insertCatalog(
                            CatalogCacheEntity(
                                productId = cacheKey,
                                catalogJson = json,
                                lastSyncedAt = System.currentTimeMillis()
                            )
                        )
                    } catch (_: Exception) {}
                }
                NetworkResult.Success(domain)
            }
            is NetworkResult.Error -> loadCachedLeaderboard(cacheKey) ?: result
            is NetworkResult.Exception -> loadCachedLeaderboard(cacheKey) ?: result
        }
    }

    private suspend fun loadCachedLeaderboard(cacheKey: String): NetworkResult<CycleLeaderboard>? {
        return try {
            val cached = catalogDao?.getCatalogDirect(cacheKey)
            if (cached != null) {
                val dto = leaderboardAdapter.fromJson(cached.catalogJson)
                if (dto != null) return NetworkResult.Success(dto.toDomain())
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    // This call has no cache, and failures are passed through unchanged.
    override suspend fun getUserCycleHistory(): NetworkResult<List<UserCycleHistory>> = withContext(ioDispatcher) {
        when (val result = safeApiCall { apiService.getUserCycleHistory() }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.map { it.toDomain() })
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override suspend fun getMemberActivity(targetUserId: String): NetworkResult<MemberDossier> = withContext(ioDispatcher) {
        when (val result = safeApiCall { apiService.getLeagueMemberActivity(targetUserId) }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.toDomain())
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override suspend fun sendPeerFeedback(targetUserId: String, code: String): NetworkResult<Unit> = withContext(ioDispatcher) {
        // The response body is discarded and only success or failure is reported.
        when (val result = safeApiCall { apiService.sendPeerFeedback(targetUserId, SendPeerFeedbackDto(code = code)) }) {
            is NetworkResult.Success -> NetworkResult.Success(Unit)
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }
}
