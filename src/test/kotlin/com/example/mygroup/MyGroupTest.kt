package com.example.mygroup

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.R
import com.example.network.ApiClient
import com.example.network.CreateGroupDto
import com.example.network.StudyGroupDto
import com.example.ui.features.mygroup.CreateGroupScreen
import com.example.ui.features.mygroup.CreateGroupViewModel
import com.example.ui.features.mygroup.MyGroupScreen
import com.example.ui.features.mygroup.MyGroupViewModel
import com.example.ui.theme.MyApplicationTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub
import stubs.backend.StubUser
import stubs.backend.groups

/**
 * The my-group jobs against the backend stand-in: each user signs in with their own session and
 * drives the app's view models (and screens) in turn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyGroupTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var stub: BackendStub
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(app)
    }

    @After
    fun stop() = stub.stop()

    private fun user(name: String): StubUser =
        stub.state.createUser("0912" + (1_000_000..9_999_999).random()).also { it.fullName = name }

    private fun signIn(user: StubUser) {
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", user.fullName)
    }

    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** [owner]'s new group, made as the app makes it. */
    private fun createGroup(owner: StubUser, name: String): StudyGroupDto {
        signIn(owner)
        val model = CreateGroupViewModel(app)
        model.onNameChange(name)
        var created = false
        model.submit(app) { created = true }
        awaitUntil { created }
        return runBlocking { ApiClient.apiService.getMyGroup().body()!!.body!!.group!! }
    }

    private fun loadedModel(user: StubUser): MyGroupViewModel {
        signIn(user)
        return MyGroupViewModel(app).also { model -> awaitUntil { !model.uiState.value.isLoading } }
    }

    /** [member] asks to join [group] and [owner] approves through the management sheet's calls. */
    private fun joinAndApprove(owner: StubUser, member: StubUser, group: StudyGroupDto): MyGroupViewModel {
        loadedModel(member).joinGroup(group.id)
        awaitUntil { stub.groups.joinRequests.values.any { it.user.id == member.id } }
        val model = loadedModel(owner)
        model.loadJoinRequests(group.id)
        awaitUntil { model.uiState.value.joinRequests.isNotEmpty() }
        model.approveJoinRequest(model.uiState.value.joinRequests.single().id)
        awaitUntil { model.uiState.value.members.size == 2 }
        return model
    }

    @Test
    fun aCreatedGroupIsFoundBySearch() {
        createGroup(user("مینا"), "تیم کنکوری‌ها")
        val model = loadedModel(user("رضا"))
        compose.setContent { MyApplicationTheme { MyGroupScreen(rememberNavController(), showTopBar = false, showBottomBar = false, model = model) } }
        compose.onNodeWithText(app.getString(R.string.group_empty_title)).assertExists()
        compose.onNodeWithText(app.getString(R.string.group_search_placeholder)).performTextInput("کنکوری")
        model.search()
        awaitUntil { model.uiState.value.searchResults.any { it.name == "تیم کنکوری‌ها" } }
        compose.onNodeWithText("تیم کنکوری‌ها").assertExists()
    }

    @Test
    fun anApprovedJoinRequestMakesTheUserAMember() {
        val owner = user("مینا")
        val reza = user("رضا")
        val group = createGroup(owner, "گروه شب‌بیدارها")
        val model = joinAndApprove(owner, reza, group)
        assertEquals(listOf("مینا", "رضا").sorted(), model.uiState.value.members.map { it.name }.sorted())
        assertTrue(model.uiState.value.joinRequests.isEmpty())
        assertEquals(group.id, loadedModel(reza).uiState.value.groupDetails?.id)
    }

    @Test
    fun roleChangeAndRemovalShowInTheMemberList() {
        val owner = user("مینا")
        val reza = user("رضا")
        val model = joinAndApprove(owner, reza, createGroup(owner, "گروه ریاضی"))
        model.updateMemberRole(reza.id, "CO_ADMIN")
        awaitUntil { model.uiState.value.members.first { it.userId == reza.id }.role == "CO_ADMIN" }
        model.removeMember(reza.id)
        awaitUntil { model.uiState.value.members.none { it.userId == reza.id } }
        assertEquals(1, model.uiState.value.members.size)
    }

    @Test
    fun aGroupWithAnEmptyNameIsRefused() {
        signIn(user("مینا"))
        val model = CreateGroupViewModel(app)
        compose.setContent { MyApplicationTheme { CreateGroupScreen(rememberNavController(), model) } }
        compose.onNodeWithText(app.getString(R.string.create_group_name_placeholder)).performTextInput("   ")
        compose.onNodeWithText(app.getString(R.string.create_group_error_name_short)).assertExists()
        compose.onNodeWithText(app.getString(R.string.create_group_submit_button)).assertIsNotEnabled()
        model.submit(app) { error("an empty name must not be sent") }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(stub.groups.groups.isEmpty())
        // The server refuses it too, with the same message.
        val refused = runBlocking { ApiClient.apiService.createGroup(CreateGroupDto("  ")) }
        assertEquals(400, refused.code())
        assertTrue(refused.errorBody()!!.string().contains(app.getString(R.string.create_group_error_name_short)))
    }

}
