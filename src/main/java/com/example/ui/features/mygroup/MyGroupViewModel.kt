package com.example.ui.features.mygroup

import android.app.Application
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.R
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.GroupResponseDto
import com.example.network.MyGroupBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyGroupDto
import com.example.network.safeApiCall
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * The user's study group: loads it (or, without one, searches groups to join), and runs the
 * owner's management, join requests and battle invitations through the helpers beside it.
 */
class MyGroupViewModel(application: Application) : AndroidViewModel(application) {

    val api: ApiService get() = ApiClient.apiService

    internal val _uiState = MutableStateFlow(StudyGroupScreenUiState())
    val uiState: StateFlow<StudyGroupScreenUiState> = _uiState.asStateFlow()

    private val groupId: String? get() = _uiState.value.rawGroupBody?.group?.id

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch { loadMyGroup() }
    }

    private suspend fun loadMyGroup() {
        when (val result = safeApiCall { fetchMyGroup() }) {
            is NetworkResult.Success -> {
                val body = result.data.body
                val group = body?.group
                if (group == null) {
                    _uiState.update { it.copy(isLoading = false, rawGroupBody = null, groupDetails = null, members = emptyList(), isOwner = false, groupBattle = null, errorMessage = null) }
                    runSearch(_uiState.value.searchQuery)
                } else {
                    showGroup(body, group)
                    loadGroupDetails(group.id)
                }
            }
            is NetworkResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            is NetworkResult.Exception -> _uiState.update { it.copy(isLoading = false, errorMessage = "ارتباط با سرور برقرار نشد") }
        }
    }

    private fun showGroup(body: MyGroupBodyDto, group: StudyGroupDto) {
        val myId = ApiClient.tokenManager?.getUserId()
        val members = body.members.sortedWith(MemberPointsComparator()).mapIndexed { index, m ->
            GroupMemberUiModel(m.userId, m.fullName ?: "", m.profileImageUrl, m.role, m.points, index + 1, m.userId == myId)
        }
        val me = members.firstOrNull { it.isCurrentUser }
        _uiState.update {
            it.copy(
                isLoading = false,
                rawGroupBody = body,
                groupDetails = GroupDetailsUiModel(
                    id = group.id,
                    name = group.name,
                    motto = group.description ?: "",
                    numericId = group.numericId ?: "—",
                    profileImageUrl = group.profileImageUrl,
                    memberCount = members.size,
                    totalPoints = group.totalGroupPoints,
                    groupLeague = it.groupDetails?.groupLeague,
                ),
                members = members,
                isOwner = body.myRole == "OWNER",
                myStats = PersonalGroupStats(rank = me?.rank ?: 1, points = me?.points ?: 0),
                errorMessage = null,
            )
        }
    }

    fun onSearchQueryChange(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
    }

    fun search() {
        viewModelScope.launch { runSearch(_uiState.value.searchQuery) }
    }

    fun onSearchFilterChange(filter: GroupSearchFilter) {
        _uiState.update { it.copy(searchFilter = filter, searchResults = sorted(it.searchResults, filter)) }
    }

    private fun sorted(groups: List<StudyGroupDto>, filter: GroupSearchFilter): List<StudyGroupDto> = when (filter) {
        GroupSearchFilter.NEWEST -> groups.sortedWith(GroupIdDescendingComparator())
        GroupSearchFilter.BEST -> groups.sortedWith(MyGroupPointsDescendingComparator)
    }

    private suspend fun runSearch(query: String) {
        _uiState.update { it.copy(isSearching = true) }
        val result = safeApiCall { searchResult(this, query) }
        val groups = (result as? NetworkResult.Success)?.data?.body?.data ?: emptyList()
        _uiState.update { it.copy(isSearching = false, searchResults = sorted(groups, it.searchFilter)) }
        if (result !is NetworkResult.Success) report(result)
    }

    fun joinGroup(targetGroupId: String) {
        viewModelScope.launch {
            val result = safeApiCall { joinGroupResult(this@MyGroupViewModel, targetGroupId) }
            if (result is NetworkResult.Success) {
                Toast.makeText(getApplication<Application>(), "درخواست عضویت ارسال شد", Toast.LENGTH_SHORT).show()
            } else {
                report(result)
            }
        }
    }

    fun leaveGroup() {
        viewModelScope.launch {
            val result = safeApiCall { leaveGroupResult(this@MyGroupViewModel) }
            if (result is NetworkResult.Success) {
                toast(R.string.group_leave_success)
                loadMyGroup()
            } else {
                report(result)
            }
        }
    }

    fun loadJoinRequests(groupId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingRequests = true) }
            val result = safeApiCall { loadJoinRequestsResult(this@MyGroupViewModel, groupId) }
            val requests = (result as? NetworkResult.Success)?.data?.body ?: emptyList()
            _uiState.update { it.copy(isLoadingRequests = false, joinRequests = requests.filter { r -> r.status == "PENDING" }) }
            if (result !is NetworkResult.Success) report(result)
        }
    }

    fun approveJoinRequest(requestId: String) = respondToJoinRequest(requestId, true)

    fun rejectJoinRequest(requestId: String) = respondToJoinRequest(requestId, false)

    private fun respondToJoinRequest(requestId: String, accept: Boolean) {
        viewModelScope.launch {
            val result = respondJoinResult(this@MyGroupViewModel, requestId, accept)
            if (result is NetworkResult.Success) {
                _uiState.update { it.copy(joinRequests = it.joinRequests.filterNot { r -> r.id == requestId }) }
                toast(if (accept) R.string.group_manage_request_approved else R.string.group_manage_request_rejected)
                loadMyGroup()
            } else {
                report(result)
            }
        }
    }

    fun updateMemberRole(userId: String, newRole: String) {
        val id = groupId ?: return
        viewModelScope.launch {
            val result = safeApiCall { UpdateMemberRoleCall(this@MyGroupViewModel, id, userId, newRole)() }
            if (result is NetworkResult.Success) {
                toast(R.string.group_manage_role_updated)
                loadMyGroup()
            } else {
                report(result)
            }
        }
    }

    fun updateGroupSettings(name: String, motto: String, isPublic: Boolean) {
        val id = groupId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isUpdatingSettings = true) }
            val result = safeApiCall { UpdateGroupSettingsCall(this@MyGroupViewModel, id, name, motto, isPublic)() }
            _uiState.update { it.copy(isUpdatingSettings = false) }
            if (result is NetworkResult.Success) {
                toast(R.string.group_manage_settings_saved)
                loadMyGroup()
            } else {
                report(result)
            }
        }
    }

    fun deleteGroup() {
        val id = groupId ?: return
        viewModelScope.launch {
            val result = safeApiCall { deleteGroupResult(this@MyGroupViewModel, id) }
            if (result is NetworkResult.Success) {
                toast(R.string.group_manage_delete_group_success)
                loadMyGroup()
            } else {
                report(result)
            }
        }
    }

    fun removeMember(userId: String) {
        val id = groupId ?: return
        viewModelScope.launch {
            val result = safeApiCall { removeMemberResult(this@MyGroupViewModel, id, userId) }
            if (result is NetworkResult.Success) {
                toast(R.string.group_manage_member_removed)
                loadMyGroup()
            } else {
                report(result)
            }
        }
    }

    fun uploadGroupPhoto(context: Context, uri: Uri) {
        val id = groupId ?: return
        viewModelScope.launch(Dispatchers.IO) { com.example.ui.features.mygroup.uploadGroupPhoto(context, uri, this@MyGroupViewModel, id) }
    }

    suspend fun uploadGroupPhotoRequest(groupId: String, part: MultipartBody.Part): Response<GroupResponseDto> =
        UploadGroupPhotoCall(this, groupId, part)()

    fun showGroupPhotoUploaded() {
        ShowPhotoUpdatedToast(this).show()
        refresh()
    }

    fun showGroupPhotoError(result: NetworkResult.Error) = ShowPhotoUploadErrorToast(this, result).show()

    fun showGroupPhotoException() = ShowConnectionErrorToast(this).show()

    /** Invites another group to a battle; [onInvited] gets the invitation's id. */
    fun inviteBattle(opponentGroupId: String, onInvited: (String) -> Unit = {}) {
        val id = groupId ?: return
        viewModelScope.launch {
            val result = safeApiCall { inviteBattleResult(this@MyGroupViewModel, id, opponentGroupId) }
            val invitation = (result as? NetworkResult.Success)?.data?.body
            if (invitation != null) onInvited(invitation.id) else report(result)
        }
    }

    fun respondBattleInvitation(invitationId: String, accept: Boolean) {
        viewModelScope.launch {
            val result = safeApiCall { respondBattleResult(this@MyGroupViewModel, invitationId, accept) }
            if (result is NetworkResult.Success) groupId?.let { loadGroupDetails(it) } else report(result)
        }
    }

    /** An instant as the server reads it: ISO-8601 in UTC. */
    fun iso(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    private fun toast(@StringRes text: Int) {
        val app = getApplication<Application>()
        Toast.makeText(app, app.getString(text), Toast.LENGTH_SHORT).show()
    }

    private fun report(result: NetworkResult<*>) {
        when (result) {
            is NetworkResult.Error -> Toast.makeText(getApplication<Application>(), result.message, Toast.LENGTH_SHORT).show()
            is NetworkResult.Exception -> ShowConnectionErrorToast(this).show()
            is NetworkResult.Success -> Unit
        }
    }
}
