/*
 * Drives the group features through the launched app under Compose and Robolectric, and checks
 * both the screens and the stub backend's stored groups, members, join requests and battle
 * invitations. Setup that is not under test goes straight through ApiClient.apiService. asUser
 * signs a second account in, makes one call and then signs the app's user back in, so later calls
 * and launches act as the app's user again. Each launch is closed by use before the test switches
 * accounts and launches again.
 */
package com.example.mygroup

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.R
import com.example.RunningApp
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.CreateGroupDto
import com.example.network.InviteBattleDto
import com.example.network.RespondBattleInvitationDto
import com.example.ui.features.mygroup.MyGroupViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import stubs.backend.groups

/**
 * The my-group jobs through the running app (the competition hub's group tab, create_group and
 * edit_group); a second user acts through the app's own calls with their own session.
 */
@RunWith(RobolectricTestRunner::class)
class MyGroupTest {
    /**
     * Order 0 makes this the outer rule, so its setup runs before the compose rule's and its
     * teardown runs after it.
     */
    @get:Rule(order = 0)
    val app = RunningApp()

    /**
     * The empty compose rule starts no activity of its own; every screen here comes from
     * app.launch.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Reads from the app's own string resources, so matches follow whatever those resources hold
     * rather than copied text.
     */
    private fun text(id: Int) = ApplicationProvider.getApplicationContext<Context>().getString(id)

    /** Waits for [text]; with the clock stopped (the battle card's endless animation), it moves the clock on by hand. */
    private fun waitFor(text: String, substring: Boolean = true) = compose.waitUntil(10_000) {
        if (!compose.mainClock.autoAdvance) compose.mainClock.advanceTimeByFrame()
        // fetchSemanticsNodes on a node set returns an empty list instead of failing when nothing
        // matches, so the poll keeps going until the 10-second limit.
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /** [name] signs in and makes [call] as the app makes it; then the app's user is signed in again. */
    private fun <T> asUser(phone: String, name: String, call: suspend ApiService.() -> Response<T>): Response<T> {
        app.signIn(phone, name)
        return runBlocking { ApiClient.apiService.call() }.also { app.signIn("09121112233", "سارا رضایی") }
    }

    /**
     * first throws when no stored group has this name, so a create that did not reach the backend
     * fails here. With several groups of the same name it takes the first in the map's order.
     */
    private fun groupId(name: String) = app.backend.groups.groups.values.first { it.name == name }.id

    /** The app user's group [name] with رضا's join request pending. */
    private fun groupWithRequest(name: String): String {
        // The create response is ignored; groupId reads the new id back from the backend store by
        // name.
        runBlocking { ApiClient.apiService.createGroup(CreateGroupDto(name)) }
        val id = groupId(name)
        // The request is made as the second account, so it waits on the app user's own group.
        asUser("09125556677", "رضا") { requestJoin(id) }
        return id
    }

    private fun openGroupTab() {
        // substring = false matches only the whole tab label, not text that merely contains it.
        waitFor(text(R.string.competition_hub_tab_group), substring = false)
        compose.onNodeWithText(text(R.string.competition_hub_tab_group)).performClick()
    }

    @Test
    fun aCreatedGroupShowsOnTheGroupTabAndIsFoundBySearch() {
        app.launch("competition").use {
            openGroupTab()
            waitFor(text(R.string.group_create_new))
            compose.onNodeWithText(text(R.string.group_create_new)).performClick()
            waitFor(text(R.string.create_group_name_placeholder))
            compose.onNodeWithText(text(R.string.create_group_name_placeholder)).performTextInput("تیم کنکوری‌ها")
            compose.onNodeWithText(text(R.string.create_group_submit_button)).performScrollTo().performClick()
            openGroupTab()
            waitFor("تیم کنکوری‌ها")
        }
        // The second account belongs to no group, so its tab shows the empty state that holds the
        // search field.
        app.signIn("09125556677", "رضا")
        app.launch("competition").use {
            openGroupTab()
            waitFor(text(R.string.group_empty_title))
            compose.onNodeWithText(text(R.string.group_search_placeholder)).performTextInput("کنکوری")
            // After the input, the field's node carries the typed text, so matching on that text
            // finds the field to send the action that runs the search.
            compose.onNodeWithText("کنکوری").performImeAction()
            waitFor("تیم کنکوری‌ها")
        }
    }

    @Test
    fun anApprovedJoinRequestMakesTheUserAMember() {
        val id = groupWithRequest("گروه شب‌بیدارها")
        app.launch("competition").use {
            openGroupTab()
            waitFor(text(R.string.group_manage_title))
            compose.onNodeWithText(text(R.string.group_manage_title)).performClick()
            waitFor(text(R.string.group_manage_requests_tab))
            compose.onNodeWithText(text(R.string.group_manage_requests_tab)).performClick()
            waitFor("رضا")
            compose.onNodeWithText(text(R.string.group_manage_approve_request)).performClick()
            // Two members means the owner plus the approved requester.
            compose.waitUntil(10_000) { app.backend.groups.groups.getValue(id).members.size == 2 }
        }
        app.signIn("09125556677", "رضا")
        app.launch("competition").use {
            openGroupTab()
            waitFor("گروه شب‌بیدارها")
            // performScrollToNode fails when the list has no node with the owner's name, so it is
            // the check that the new member sees the owner.
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("سارا رضایی"))
        }
    }

    @Test
    fun roleChangeAndRemovalShowInTheMemberList() {
        val id = groupWithRequest("گروه ریاضی")
        // single fails unless exactly one request is stored. Approving it here makes the second
        // account a member before the edit screen opens.
        runBlocking { ApiClient.apiService.approveJoinRequest(app.backend.groups.joinRequests.values.single().id) }
        app.launch("edit_group").use {
            waitFor("رضا", substring = false)
            // The clickable button that shares a parent with the member's name; the matcher is
            // looked up again on each action, so it still works after the list changes.
            val rezaMenu = compose.onNode(hasClickAction() and hasAnySibling(hasText("رضا")) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))
            rezaMenu.performScrollTo().performClick()
            compose.onNodeWithText(text(R.string.group_manage_btn_promote)).performClick()
            waitFor(text(R.string.group_manage_badge_assistant), substring = false)
            rezaMenu.performScrollTo().performClick()
            compose.onNodeWithText(text(R.string.group_manage_btn_delete_member)).performClick()
            compose.onNodeWithText(text(R.string.group_manage_confirm_remove_btn)).performClick()
            // Waits until no node at all shows the removed member's name.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("رضا")).fetchSemanticsNodes().isEmpty() }
        }
        assertEquals(1, app.backend.groups.groups.getValue(id).members.size)
    }

    @Test
    fun aGroupWithAnEmptyNameIsRefused() {
        app.launch("create_group").use {
            waitFor(text(R.string.create_group_name_placeholder))
            compose.onNodeWithText(text(R.string.create_group_name_placeholder)).performTextInput("   ")
            compose.onNodeWithText(text(R.string.create_group_error_name_short)).assertExists()
            compose.onNodeWithText(text(R.string.create_group_submit_button)).assertIsNotEnabled()
        }
        // An empty store proves that no create call reached the backend.
        assertTrue(app.backend.groups.groups.isEmpty())
    }

    @Test
    fun anAcceptedBattleInvitationShowsAsTheCurrentBattle() {
        runBlocking { ApiClient.apiService.createGroup(CreateGroupDto("گروه آلفا")) }
        asUser("09125556677", "رضا") { createGroup(CreateGroupDto("گروه بتا")) }
        runBlocking { ApiClient.apiService.inviteBattle(groupId("گروه آلفا"), InviteBattleDto(groupId("گروه بتا"))) }
        // single fails unless exactly one invitation was created by the call above.
        val invitation = app.backend.groups.invitations.values.single().id
        asUser("09125556677", "رضا") { respondBattleInvitation(invitation, RespondBattleInvitationDto(true)) }
        // The group tab's model, as the hub shows it (the battle card's endless animation keeps Compose from idling).
        val model = MyGroupViewModel(ApplicationProvider.getApplicationContext())
        // Each poll first runs the main looper's queued tasks, since no composition drives this
        // model; the poll ends once the battle has loaded, or after 10 seconds.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); model.uiState.value.groupBattle != null }
        assertEquals("گروه بتا", model.uiState.value.groupBattle!!.opponentName)
    }
}
