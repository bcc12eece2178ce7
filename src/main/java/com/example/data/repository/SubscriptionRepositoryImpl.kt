/*
 * Caches the signed-in owner's subscription status and plan catalog for 60 seconds and publishes
 * the status fetch's progress through a snapshot state flow. Each fetch takes the mutex to check
 * the owner and the cache, bumps a generation counter for its kind, and releases the lock for the
 * network call. It then retakes the lock and discards the result if the owner or the generation
 * changed meanwhile. Clearing the cache bumps both generations, so a request still in flight is
 * dropped. Each status response also stores a server time sample, from which the current server
 * time and its offset from the local clock are derived.
 */
package com.example.data.repository

import com.example.domain.model.OwnerKey
import com.example.domain.model.SubscriptionSnapshotState
import com.example.domain.repository.SubscriptionRepository
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.QuotaClock
import com.example.network.RealQuotaClock
import com.example.network.TokenManager
import com.example.network.dto.OperationStatusDto
import com.example.network.dto.SubscriptionPlanCatalogItemDto
import com.example.network.dto.SubscriptionStatusResponseDto
import com.example.network.safeApiCall
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * With no token manager, getCurrentOwnerKey yields null, so every status or plans fetch clears the
 * cache and returns a 401 error.
 */
class SubscriptionRepositoryImpl(
    internal val apiService: ApiService,
    private val tokenManager: TokenManager? = null,
    private val quotaClock: QuotaClock = RealQuotaClock(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SubscriptionRepository {

    /**
     * Guards every cached field and both generation counters; no shown withLock block spans a
     * network call, so waiting callers are held only for bookkeeping.
     */
    private val mutex = Mutex()
    private var cachedStatus: SubscriptionStatusResponseDto? = null
    private var cachedPlans: List<SubscriptionPlanCatalogItemDto>? = null
    /**
     * One owner key is shared by status and plans: storing either one sets it, and a mismatch with
     * the current owner clears both.
     */
    private var cachedOwnerKey: OwnerKey? = null
    /**
     * Elapsed-realtime stamps of the last stored status and plans; both reset to 0 when cleared,
     * and a fetch also needs the cached value itself to be non-null before it trusts them.
     */
    private var cachedReceivedElapsedMs: Long = 0L
    private var cachedPlansReceivedElapsedMs: Long = 0L
    /**
     * UTC milliseconds parsed from the last status body's serverTime, or the local wall clock when
     * parsing fails; 0 means no sample is held.
     */
    private var cachedServerInstant: Long = 0L
    private var cachedFetchTimeStr: String = ""
    /**
     * A fetch applies its result only if the counter still equals the value it took before its
     * network call.
     */
    private var mySubscriptionGeneration: Long = 0L
    private var plansCatalogGeneration: Long = 0L

    private val _snapshotState = MutableStateFlow<SubscriptionSnapshotState>(
        SubscriptionSnapshotState.Unavailable(reason = "اطلاعات دریافت نشده است")
    )
    override val snapshotState: StateFlow<SubscriptionSnapshotState> = _snapshotState.asStateFlow()

    /**
     * The key pairs the trimmed user id with the auth version (0 when absent), so user "u1" at
     * version 3 and at version 4 are different owners and the cache is cleared between them.
     */
    private fun getCurrentOwnerKey(): OwnerKey? {
        val userId = tokenManager?.getUserId()?.trim()
        val version = tokenManager?.authVersion?.value ?: 0L
        return if (!userId.isNullOrBlank()) OwnerKey(userId, version) else null
    }

    override suspend fun getMySubscription(forceRefresh: Boolean): NetworkResult<SubscriptionStatusResponseDto> = withContext(ioDispatcher) {
        val key: OwnerKey
        val gen: Long

        mutex.withLock {
            val currentKey = getCurrentOwnerKey()
            if (currentKey == null) {
                clearCacheInternal()
                _snapshotState.value = SubscriptionSnapshotState.Unavailable(reason = "کاربر وارد نشده است")
                return@withContext NetworkResult.Error(401, "کاربر وارد نشده است")
            }

            // clearCacheInternal also bumps both generations and resets the snapshot, so requests
            // started for the previous owner are ignored.
            if (cachedOwnerKey != null && cachedOwnerKey != currentKey) {
                clearCacheInternal()
            }

            val now = quotaClock.elapsedRealtime()
            val ttlMs = 60_000L
            // Example: stored at 10_000 ms, now 65_000 gives 55_000 < 60_000 and the cache is
            // served; at 70_000 the gap is 60_000, which is not below the limit, so a new request
            // is made.
            val isCacheValid = (now - cachedReceivedElapsedMs) < ttlMs

            if (!forceRefresh && cachedStatus != null && cachedOwnerKey == currentKey && isCacheValid) {
                return@withContext NetworkResult.Success(cachedStatus!!)
            }

            key = currentKey
            // Claiming a new generation makes any older status request still in flight discard its
            // response.
            mySubscriptionGeneration++
            gen = mySubscriptionGeneration

            // The previous body goes into Loading only if it belongs to the same owner, so a
            // switched user never sees another user's data.
            val prevData = if (cachedOwnerKey == key) cachedStatus else null
            _snapshotState.value = SubscriptionSnapshotState.Loading(key, prevData)
        }

        // The lock is released here, so other calls may clear the cache or start newer requests
        // while this one waits.
        val result = safeApiCall { apiService.getMySubscription() }

        when (result) {
            is NetworkResult.Success -> {
                mutex.withLock {
                    // Drop the response if the user changed or a newer request was started meanwhile
                    if (getCurrentOwnerKey() != key || mySubscriptionGeneration != gen) {
                        // The snapshot is left as it is, since it already reflects the newer
                        // request or the cleared state.
                        return@withContext NetworkResult.Error(401, "اطلاعات حساب کاربری منقضی شده است")
                    }

                    val body = result.data.body
                    if (body != null) {
                        val receivedElapsed = quotaClock.elapsedRealtime()
                        // When serverTime cannot be parsed, the local wall clock becomes the
                        // server instant.
                        val sStartUtcMs = quotaClock.parseIsoUtc(body.serverTime) ?: System.currentTimeMillis()
                        val tehranFetchStr = quotaClock.formatTehranTime(sStartUtcMs)

                        cachedStatus = body
                        cachedOwnerKey = key
                        cachedReceivedElapsedMs = receivedElapsed
                        cachedServerInstant = sStartUtcMs
                        cachedFetchTimeStr = tehranFetchStr

                        _snapshotState.value = SubscriptionSnapshotState.Live(
                            ownerKey = key,
                            data = body,
                            receivedElapsedMs = receivedElapsed,
                            serverInstant = sStartUtcMs,
                            lastFetchedAt = tehranFetchStr
                        )
                        // The value of the withLock block becomes the function's result.
                        NetworkResult.Success(body)
                    } else {
                        val errMsg = "پاسخ سرور خالی است"
                        _snapshotState.value = SubscriptionSnapshotState.Unavailable(key, errMsg)
                        NetworkResult.Error(500, errMsg)
                    }
                }
            }
            is NetworkResult.Error -> {
                mutex.withLock {
                    if (getCurrentOwnerKey() != key || mySubscriptionGeneration != gen) {
                        return@withContext NetworkResult.Error(401, "اطلاعات حساب کاربری منقضی شده است")
                    }

                    // A 401 clears both caches; the snapshot then shows Unavailable with this
                    // owner and the server's message.
                    if (result.code == 401) {
                        clearCacheInternal()
                        _snapshotState.value = SubscriptionSnapshotState.Unavailable(key, result.message)
                    } else if (cachedOwnerKey == key && cachedStatus != null) {
                        _snapshotState.value = SubscriptionSnapshotState.Stale(
                            ownerKey = key,
                            data = cachedStatus!!,
                            lastFetchedAt = cachedFetchTimeStr,
                            reason = result.message
                        )
                    } else {
                        _snapshotState.value = SubscriptionSnapshotState.Unavailable(key, result.message)
                    }
                    result
                }
            }
            is NetworkResult.Exception -> {
                mutex.withLock {
                    if (getCurrentOwnerKey() != key || mySubscriptionGeneration != gen) {
                        return@withContext NetworkResult.Error(401, "اطلاعات حساب کاربری منقضی شده است")
                    }

                    // When the throwable has no localized message, a fixed fallback text is used.
                    val msg = result.throwable.localizedMessage ?: "خطای اتصال به اینترنت"
                    if (cachedOwnerKey == key && cachedStatus != null) {
                        _snapshotState.value = SubscriptionSnapshotState.Stale(
                            ownerKey = key,
                            data = cachedStatus!!,
                            lastFetchedAt = cachedFetchTimeStr,
                            reason = msg
                        )
                    } else {
                        _snapshotState.value = SubscriptionSnapshotState.Unavailable(key, msg)
                    }
                    result
                }
            }
        }
    }

    /**
     * Follows the same owner, cache and generation rules as getMySubscription, but never touches
     * the snapshot state.
     */
    override suspend fun getSubscriptionPlans(forceRefresh: Boolean): NetworkResult<List<SubscriptionPlanCatalogItemDto>> = withContext(ioDispatcher) {
        val key: OwnerKey
        val gen: Long

        mutex.withLock {
            val currentKey = getCurrentOwnerKey()
            if (currentKey == null) {
                clearCacheInternal()
                return@withContext NetworkResult.Error(401, "کاربر وارد نشده است")
            }

            if (cachedOwnerKey != null && cachedOwnerKey != currentKey) {
                clearCacheInternal()
            }

            val now = quotaClock.elapsedRealtime()
            val ttlMs = 60_000L
            val isCacheValid = (now - cachedPlansReceivedElapsedMs) < ttlMs

            if (!forceRefresh && cachedPlans != null && cachedOwnerKey == currentKey && isCacheValid) {
                return@withContext NetworkResult.Success(cachedPlans!!)
            }

            key = currentKey
            plansCatalogGeneration++
            gen = plansCatalogGeneration
        }

        val result = safeApiCall { apiService.getSubscriptionPlans() }

        when (result) {
            is NetworkResult.Success -> {
                mutex.withLock {
                    if (getCurrentOwnerKey() != key || plansCatalogGeneration != gen) {
                        return@withContext NetworkResult.Error(401, "اطلاعات حساب کاربری منقضی شده است")
                    }

                    // A success with no body or no plan list is cached and returned as an empty
                    // list.
                    val plans = result.data.body?.plans ?: emptyList()
                    cachedPlans = plans
                    cachedOwnerKey = key
                    // Plans keep their own received timestamp, so storing plans leaves the
                    // status window and server time sample untouched.
                    cachedPlansReceivedElapsedMs = quotaClock.elapsedRealtime()
                    NetworkResult.Success(plans)
                }
            }
            is NetworkResult.Error -> {
                mutex.withLock {
                    // Only a 401 while the same owner is still current clears the cache; other
                    // errors leave cached plans untouched.
                    if (getCurrentOwnerKey() == key && result.code == 401) {
                        clearCacheInternal()
                    }
                    result
                }
            }
            is NetworkResult.Exception -> result
        }
    }

    /**
     * Uncached and unaffected by the owner key; a success with a null body is reported as a 404
     * error.
     */
    override suspend fun getOperationStatus(feature: String, operationKey: String): NetworkResult<OperationStatusDto> = withContext(ioDispatcher) {
        val result = safeApiCall { apiService.getOperationStatus(feature, operationKey) }
        when (result) {
            is NetworkResult.Success -> {
                result.data.body?.let {
                    NetworkResult.Success(it)
                } ?: NetworkResult.Error(404, "Operation not found")
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * runBlocking holds the calling thread until the mutex is free, so non-suspending callers can
     * clear the cache.
     */
    override fun clearCache() = runBlocking {
        mutex.withLock {
            clearCacheInternal()
        }
    }

    /**
     * Callers must already hold the mutex, because this writes every cached field and both
     * counters.
     */
    private fun clearCacheInternal() {
        cachedStatus = null
        cachedPlans = null
        cachedOwnerKey = null
        cachedReceivedElapsedMs = 0L
        cachedPlansReceivedElapsedMs = 0L
        cachedServerInstant = 0L
        cachedFetchTimeStr = ""
        // Invalidate any request still in flight
        mySubscriptionGeneration++
        plansCatalogGeneration++
        _snapshotState.value = SubscriptionSnapshotState.Unavailable(reason = "حافظه موقت پاک شد")
    }

    override fun getCurrentServerTimeMs(): Long {
        // The stored pair goes to quotaClock.computeServerNow only when both the server instant
        // and its elapsed stamp were recorded; otherwise the local wall clock is returned.
        return if (cachedServerInstant > 0L && cachedReceivedElapsedMs > 0L) {
            quotaClock.computeServerNow(cachedServerInstant, cachedReceivedElapsedMs)
        } else {
            System.currentTimeMillis()
        }
    }

    override fun getServerTimeOffsetMs(): Long {
        return if (cachedServerInstant > 0L) {
            val serverNow = getCurrentServerTimeMs()
            val localNow = System.currentTimeMillis()
            // Example: server time 1_000_500 ms and local time 1_000_000 ms give an offset of
            // +500; a negative result means the local clock is ahead.
            serverNow - localNow
        } else {
            0L
        }
    }
}
