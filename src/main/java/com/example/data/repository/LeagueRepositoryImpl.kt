package com.example.data.repository

import com.example.data.local.dao.CatalogDao
import com.example.data.local.entity.CatalogCacheEntity
import com.example.domain.model.CohortMember
import com.example.domain.model.CurrentCycleStatus
import com.example.domain.model.CycleLeaderboard
import com.example.domain.model.CycleMetadata
import com.example.domain.model.LeagueTierSummary
import com.example.domain.model.LeagueTitle
import com.example.domain.model.LeagueZone
import com.example.domain.model.MemberDossier
import com.example.domain.model.MemberDossierFeedbackOption
import com.example.domain.model.UserCycleHistory
import com.example.domain.repository.LeagueRepository
import com.example.network.ActivityWindowDto
import com.example.network.ApiService
import com.example.network.MemberActivityResponseDto
import com.example.network.NetworkResult
import com.example.network.dto.CohortMemberLeaderboardDto
import com.example.network.dto.CurrentCycleStatusResponseDto
import com.example.network.dto.CycleLeaderboardResponseDto
import com.example.network.dto.CycleMetadataDto
import com.example.network.dto.LeagueTierSummaryDto
import com.example.network.dto.LeagueTitleDto
import com.example.network.dto.LeagueZoneDto
import com.example.network.dto.SendPeerFeedbackRequestDto
import com.example.network.dto.UserCycleHistoryDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * `catalogDao` is optional; when it is null, nothing is cached and the fallbacks find nothing, so
 * failures come back unchanged. `userIdProvider` is called on every cached request to build the
 * cache key, so a change of user is seen on the next call.
 */
class LeagueRepositoryImpl(
    private val apiService: ApiService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val catalogDao: CatalogDao? = null,
    private val userIdProvider: () -> String? = { null }
) : LeagueRepository {

    // One Moshi instance serves both adapters, and `KotlinJsonAdapterFactory` lets it handle the
    // Kotlin DTO classes. It is lazy, so it is built only on the first save or read of the cache.
    private val moshi by lazy {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }

    private val statusAdapter by lazy {
        moshi.adapter(CurrentCycleStatusResponseDto::class.java)
    }

    private val leaderboardAdapter by lazy {
        moshi.adapter(CycleLeaderboardResponseDto::class.java)
    }

    // Each call tries the network first; a success overwrites the cached copy and a failure falls
    // back to it.
    override suspend fun getCurrentCycleStatus(): NetworkResult<CurrentCycleStatus> = withContext(ioDispatcher) {
        val userId = userIdProvider() ?: ""
        // The key includes the user id, so entries saved for one user are stored separately from
        // another user's and are not read back for them.
        val cacheKey = "LEAGUE_STATUS_$userId"

        // For both `Error` and `Exception`, a readable cached copy is returned as `Success`;
        // otherwise the original failure object is returned.
        when (val result = safeApiCall { apiService.getCurrentCycleStatus() }) {
            is NetworkResult.Success -> {
                // The conversion runs before saving, so a failure while saving cannot stop the
                // domain result from being returned.
                val domain = result.data.toDomain()
                catalogDao?.let {
                    // Errors while saving to the cache are swallowed, so a storage problem never
                    // turns a network success into a failure.
                    try {
                        val json = statusAdapter.toJson(result.data)
                        it.insertCatalog(
                            CatalogCacheEntity(
                                id = cacheKey,
                                catalogJson = json,
                                updatedAt = System.currentTimeMillis()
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

    // Returns null in every case where there is no usable cache: no DAO, no row, a JSON parse that
    // gives null, or any thrown exception. The caller then falls back to the network failure.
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
        // Page and limit are part of the key, so each page size is cached separately. For example,
        // user "u1" with page 2 and limit 20 uses "LEAGUE_LEADERBOARD_u1_2_20", and page 2 with
        // limit 50 is a different entry.
        val cacheKey = "LEAGUE_LEADERBOARD_${userId}_${page}_$limit"

        when (val result = safeApiCall { apiService.getCycleLeaderboard(page = page, limit = limit) }) {
            is NetworkResult.Success -> {
                val domain = result.data.toDomain()
                catalogDao?.let {
                    try {
                        val json = leaderboardAdapter.toJson(result.data)
                        it.insertCatalog(
                            CatalogCacheEntity(
                                id = cacheKey,
                                catalogJson = json,
                                updatedAt = System.currentTimeMillis()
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

    // Follows the same null-on-any-problem contract as `loadCachedStatus`, but reads with the
    // leaderboard adapter.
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

    // Not cached: each item is converted on success, and failures are returned as they are.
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
        // Only the success matters here; the response payload is dropped and `Success(Unit)` is
        // returned.
        when (val result = safeApiCall { apiService.sendPeerFeedback(targetUserId, SendPeerFeedbackRequestDto(code = code)) }) {
            is NetworkResult.Success -> NetworkResult.Success(Unit)
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }
}

/**
 * Because this `when` is an expression over an enum, a new `LeagueZoneDto` constant will not
 * compile until it is mapped here.
 */
fun LeagueZoneDto.toDomain(): LeagueZone = when (this) {
    LeagueZoneDto.PROMOTION -> LeagueZone.PROMOTION
    LeagueZoneDto.DEMOTION -> LeagueZone.DEMOTION
    LeagueZoneDto.SAFE -> LeagueZone.SAFE
    LeagueZoneDto.TOP -> LeagueZone.TOP
    LeagueZoneDto.BOTTOM -> LeagueZone.BOTTOM
}

/**
 * The arguments are positional, so they must stay in the same order as the `CycleMetadata`
 * constructor parameters.
 */
fun CycleMetadataDto.toDomain(): CycleMetadata =
    CycleMetadata(id, cycleNumber, startsAt, endsAt, status)

fun LeagueTierSummaryDto.toDomain(): LeagueTierSummary =
    LeagueTierSummary(id, nameFa, nameEn, colorHex, iconKey)

fun LeagueTitleDto.toDomain(): LeagueTitle =
    LeagueTitle(id, nameFa, nameEn)

/**
 * `zone` is converted directly, while `cycle`, `tier` and `title` are converted only when present
 * and otherwise stay null.
 */
fun CurrentCycleStatusResponseDto.toDomain(): CurrentCycleStatus =
    CurrentCycleStatus(
        enabled = enabled,
        cycle = cycle?.toDomain(),
        tier = tier?.toDomain(),
        cohortNumber = cohortNumber,
        memberCount = memberCount,
        periodPoints = periodPoints,
        rank = rank,
        zone = zone.toDomain(),
        title = title?.toDomain(),
    )

fun CohortMemberLeaderboardDto.toDomain(): CohortMember =
    CohortMember(
        userId = userId,
        fullName = fullName,
        avatar = avatar,
        points = points,
        rank = rank,
        zone = zone.toDomain(),
        profileImageUrl = profileImageUrl,
        isStudying = isStudying,
        studySeconds = studySeconds,
        timerStudySeconds = timerStudySeconds,
        manualStudySeconds = manualStudySeconds,
    )

fun MemberActivityResponseDto.toDomain(): MemberDossier {
    val body = this.body
    // Envelope values win; the body fills in whatever the envelope leaves empty.
    val resolvedUserId = if (userId.isNotBlank()) userId else body?.userId.orEmpty()
    val resolvedFullName = if (fullName.isNotBlank()) fullName else body?.fullName.orEmpty()
    val resolvedAvatar = avatar ?: body?.avatar
    val resolvedProfileImageUrl = profileImageUrl ?: body?.profileImageUrl
    // `isStudying` is true if either the envelope or the body says so.
    val resolvedIsStudying = isStudying || body?.isStudying == true
    // A zero balance counts as missing. For example, envelope 0 with body 35 gives 35, while
    // envelope -5 is kept as -5.
    val resolvedBalance = if (balance != 0) balance else (body?.balance ?: 0)
    val resolvedTitle = title ?: body?.title
    val resolvedLeague = league ?: body?.league
    val resolvedStudy = study ?: body?.study
    val resolvedTests = tests ?: body?.tests
    // A window counts as empty only when both `studySeconds` and `testCount` are zero. An empty
    // window is replaced by the body's window, or by a default `ActivityWindowDto` when the body
    // has none.
    val resolvedToday = if (today.studySeconds > 0 || today.testCount > 0) today else (body?.today ?: ActivityWindowDto())
    val resolved7 = if (last7Days.studySeconds > 0 || last7Days.testCount > 0) last7Days else (body?.last7Days ?: ActivityWindowDto())
    val resolved30 = if (last30Days.studySeconds > 0 || last30Days.testCount > 0) last30Days else (body?.last30Days ?: ActivityWindowDto())
    val resolvedAll = if (allTime.studySeconds > 0 || allTime.testCount > 0) allTime else (body?.allTime ?: ActivityWindowDto())
    // An empty envelope list is replaced by the body's list, so the envelope cannot deliberately
    // send no options while the body has some.
    val resolvedFeedback = if (feedbackOptions.isNotEmpty()) feedbackOptions else (body?.feedbackOptions ?: emptyList())
    // Each count prefers the `study` or `tests` summary field and falls back to the resolved
    // window. For example, if `study.todaySeconds` is null, `todayStudySeconds` comes from
    // `resolvedToday.studySeconds`. The timer and manual split is filled only for today and the
    // week.
    return MemberDossier(
        userId = resolvedUserId,
        fullName = resolvedFullName,
        avatar = resolvedAvatar,
        profileImageUrl = resolvedProfileImageUrl,
        isStudying = resolvedIsStudying,
        balance = resolvedBalance,
        titleNameFa = resolvedTitle?.nameFa,
        leagueNameFa = resolvedLeague?.nameFa,
        leagueColorHex = resolvedLeague?.colorHex,
        todayStudySeconds = resolvedStudy?.todaySeconds ?: resolvedToday.studySeconds,
        weekStudySeconds = resolvedStudy?.last7DaysSeconds ?: resolved7.studySeconds,
        monthStudySeconds = resolvedStudy?.last30DaysSeconds ?: resolved30.studySeconds,
        allTimeStudySeconds = resolvedStudy?.allTimeSeconds ?: resolvedAll.studySeconds,
        todayTimerStudySeconds = resolvedStudy?.todayTimerSeconds ?: resolvedToday.timerStudySeconds,
        todayManualStudySeconds = resolvedStudy?.todayManualSeconds ?: resolvedToday.manualStudySeconds,
        weekTimerStudySeconds = resolvedStudy?.last7DaysTimerSeconds ?: resolved7.timerStudySeconds,
        weekManualStudySeconds = resolvedStudy?.last7DaysManualSeconds ?: resolved7.manualStudySeconds,
        todayTestCount = resolvedTests?.todayCount ?: resolvedToday.testCount,
        weekTestCount = resolvedTests?.last7DaysCount ?: resolved7.testCount,
        monthTestCount = resolvedTests?.last30DaysCount ?: resolved30.testCount,
        allTimeTestCount = resolvedTests?.allTimeCount ?: resolvedAll.testCount,
        feedbackOptions = resolvedFeedback.map { MemberDossierFeedbackOption(code = it.code, labelFa = it.labelFa) },
    )
}

/**
 * `members` comes from the page's `data` list. `me` is converted only when present and stays null
 * otherwise.
 */
fun CycleLeaderboardResponseDto.toDomain(): CycleLeaderboard =
    CycleLeaderboard(
        enabled = enabled,
        cycle = cycle?.toDomain(),
        tier = tier?.toDomain(),
        cohortNumber = cohortNumber,
        total = total,
        page = page,
        limit = limit,
        members = data.map { it.toDomain() },
        me = me?.toDomain(),
    )

/**
 * A straight field-by-field copy with no conversion or defaults.
 */
fun UserCycleHistoryDto.toDomain(): UserCycleHistory =
    UserCycleHistory(
        cycleId = cycleId,
        cycleNumber = cycleNumber,
        startsAt = startsAt,
        endsAt = endsAt,
        cycleStatus = cycleStatus,
        tierId = tierId,
        tierNameFa = tierNameFa,
        tierNameEn = tierNameEn,
        tierColorHex = tierColorHex,
        tierIconKey = tierIconKey,
        points = points,
        finalRank = finalRank,
        outcome = outcome,
    )
