// Part of the stand-in for the app's backend (runs and tests on this machine): study groups (create,
// search, edit, delete, leave), their join requests, members and roles, group pictures, badges,
// battles between groups (invitations and matchmaking) and group challenges. All in memory, built
// from the app's requests; a member's points are their daily check-in points.
package stubs.backend

import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

private const val CHECK_IN_POINTS = 10
private const val DEFAULT_CAPACITY = 20
private val BATTLE_LENGTH_DAYS = 7L

class StubGroupMember(val user: StubUser, var role: String) {
    val joinedAt: String = Instant.now().toString()
}

class StubGroup(
    val id: String,
    val numericId: String,
    var name: String,
    var description: String?,
    var isPublic: Boolean,
    var capacity: Int,
    var ownerId: String,
) {
    var profileImageUrl: String? = null
    val members = linkedMapOf<String, StubGroupMember>()
}

class StubJoinRequest(val id: String, val groupId: String, val user: StubUser) {
    var status = "PENDING"
    val createdAt: String = Instant.now().toString()
}

class StubBattleInvitation(val id: String, val challengerGroupId: String, val opponentGroupId: String) {
    var status = "PENDING"
    val expiresAt: String = Instant.now().plus(1, ChronoUnit.DAYS).toString()
}

class StubBattle(val id: String, val groupAId: String, val groupBId: String) {
    var status = "ACTIVE"
    val startsAt: Instant = Instant.now()
    val endsAt: Instant = startsAt.plus(BATTLE_LENGTH_DAYS, ChronoUnit.DAYS)
}

class GroupStubState {
    val sequence = AtomicLong()
    val groups = linkedMapOf<String, StubGroup>()
    val joinRequests = linkedMapOf<String, StubJoinRequest>()
    val invitations = linkedMapOf<String, StubBattleInvitation>()
    val battles = mutableListOf<StubBattle>()
    val matchmakingQueue = mutableListOf<String>()
    val challenges = linkedMapOf<String, MutableMap<String, Any?>>()
}

private val groupStates = java.util.WeakHashMap<BackendStub, GroupStubState>()

val BackendStub.groups: GroupStubState
    get() = synchronized(groupStates) { groupStates.getOrPut(this) { GroupStubState() } }

private fun BackendStub.memberPoints(userId: String): Int =
    synchronized(home) { home.checkIns[userId]?.size ?: 0 } * CHECK_IN_POINTS

private fun BackendStub.groupPoints(group: StubGroup): Int = group.members.keys.sumOf { memberPoints(it) }

private fun BackendStub.groupJson(group: StubGroup): Map<String, Any?> = mapOf(
    "id" to group.id,
    "numericId" to group.numericId,
    "name" to group.name,
    "description" to group.description,
    "profileImageUrl" to group.profileImageUrl,
    "isPublic" to group.isPublic,
    "capacity" to group.capacity,
    "memberCount" to group.members.size,
    "totalGroupPoints" to groupPoints(group),
    "ownerId" to group.ownerId,
)

private fun BackendStub.memberJson(member: StubGroupMember): Map<String, Any?> = mapOf(
    "userId" to member.user.id,
    "fullName" to member.user.fullName,
    "profileImageUrl" to member.user.profileImageUrl,
    "role" to member.role,
    "points" to memberPoints(member.user.id),
    "joinedAt" to member.joinedAt,
)

private fun requestJson(request: StubJoinRequest): Map<String, Any?> = mapOf(
    "id" to request.id,
    "groupId" to request.groupId,
    "userId" to request.user.id,
    "fullName" to request.user.fullName,
    "profileImageUrl" to request.user.profileImageUrl,
    "status" to request.status,
    "createdAt" to request.createdAt,
)

private fun invitationJson(invitation: StubBattleInvitation): Map<String, Any?> = mapOf(
    "id" to invitation.id,
    "challengerGroupId" to invitation.challengerGroupId,
    "opponentGroupId" to invitation.opponentGroupId,
    "status" to invitation.status,
    "expiresAt" to invitation.expiresAt,
)

/** A Response<Unit> call's answer: a body Retrofit reads as Unit. */
private fun done(): StubResponse = jsonResponse(mapOf("statusCode" to 200))

private fun GroupStubState.groupOf(userId: String): StubGroup? = groups.values.firstOrNull { userId in it.members }

private fun GroupStubState.group(id: String): StubGroup =
    groups[id] ?: throw StubError(404, "GROUP_NOT_FOUND", "Group not found", "گروه یافت نشد")

/** The group with [id], when [user] is its owner (or, with [coAdmins], a co-admin). */
private fun GroupStubState.managed(id: String, user: StubUser, coAdmins: Boolean = true): StubGroup {
    val group = group(id)
    val role = group.members[user.id]?.role
    if (role != "OWNER" && !(coAdmins && role == "CO_ADMIN")) {
        throw StubError(403, "FORBIDDEN", "Only the group's managers may do this", "فقط مدیر گروه می‌تواند این کار را انجام دهد")
    }
    return group
}

private fun GroupStubState.newId(): String = "%010x".format(sequence.incrementAndGet()) + UUID.randomUUID().toString().take(8)

private fun BackendStub.battleJson(battle: StubBattle?): Map<String, Any?> {
    if (battle == null) return mapOf("body" to null)
    val a = groups.groups[battle.groupAId]
    val b = groups.groups[battle.groupBId]
    return mapOf(
        "body" to mapOf(
            "match" to mapOf(
                "id" to battle.id,
                "status" to battle.status,
                "groupAId" to battle.groupAId,
                "groupBId" to battle.groupBId,
                "groupA" to a?.let { groupJson(it) },
                "groupB" to b?.let { groupJson(it) },
                "startsAt" to battle.startsAt.toString(),
                "endsAt" to battle.endsAt.toString(),
            ),
            "groupAPoints" to (a?.let { groupPoints(it) } ?: 0),
            "groupBPoints" to (b?.let { groupPoints(it) } ?: 0),
        )
    )
}

private fun GroupStubState.currentBattle(groupId: String): StubBattle? {
    val now = Instant.now()
    battles.filter { it.status == "ACTIVE" && now.isAfter(it.endsAt) }.forEach { it.status = "FINISHED" }
    return battles.lastOrNull { it.status == "ACTIVE" && (it.groupAId == groupId || it.groupBId == groupId) }
}

private fun name(body: Map<String, Any?>): String? = (body["name"] as? String)?.trim()

private fun requireName(name: String?): String {
    if (name == null || name.length < 3) throw StubError(400, "INVALID_NAME", "Group name must have at least 3 characters", "نام گروه باید حداقل ۳ حرف باشد")
    return name
}

internal fun BackendStub.groupRoutes() {
    route("GET", "groups/me") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.groupOf(user.id)
            jsonResponse(mapOf("body" to mapOf(
                "group" to group?.let { groupJson(it) },
                "members" to group?.members?.values?.map { memberJson(it) }.orEmpty(),
                "myRole" to group?.members?.get(user.id)?.role,
            )))
        }
    }

    route("POST", "groups") { request ->
        val user = requireUser(request)
        val body = request.json()
        val groupName = requireName(name(body))
        synchronized(groups) {
            if (groups.groupOf(user.id) != null) throw StubError(409, "ALREADY_IN_GROUP", "User is already in a group", "شما عضو یک گروه هستید")
            val id = groups.newId()
            val group = StubGroup(
                id = id,
                numericId = (100_000 + groups.sequence.get()).toString(),
                name = groupName,
                description = (body["description"] as? String)?.trim()?.takeIf { it.isNotEmpty() },
                isPublic = body["isPublic"] as? Boolean ?: true,
                capacity = body.int("capacity") ?: DEFAULT_CAPACITY,
                ownerId = user.id,
            )
            group.members[user.id] = StubGroupMember(user, "OWNER")
            groups.groups[id] = group
            jsonResponse(mapOf("body" to groupJson(group)), 201)
        }
    }

    route("PATCH", "groups/{groupId}") { request ->
        val user = requireUser(request)
        val body = request.json()
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            if (body.containsKey("name") && body["name"] != null) group.name = requireName(name(body))
            if (body["description"] != null) group.description = (body["description"] as String).trim().takeIf { it.isNotEmpty() }
            body.int("capacity")?.let { group.capacity = it }
            (body["isPublic"] as? Boolean)?.let { group.isPublic = it }
            jsonResponse(mapOf("body" to groupJson(group)))
        }
    }

    route("DELETE", "groups/{groupId}") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user, coAdmins = false)
            groups.groups.remove(group.id)
            groups.joinRequests.values.removeAll { it.groupId == group.id }
            groups.matchmakingQueue.remove(group.id)
        }
        done()
    }

    route("POST", "groups/me/leave") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.groupOf(user.id) ?: throw StubError(404, "NOT_IN_GROUP", "User is in no group", "شما عضو هیچ گروهی نیستید")
            if (group.ownerId == user.id) throw StubError(400, "OWNER_CANNOT_LEAVE", "The owner cannot leave; delete the group instead", "مدیر گروه نمی‌تواند خارج شود؛ گروه را حذف کنید")
            group.members.remove(user.id)
        }
        done()
    }

    route("GET", "groups/search") { request ->
        requireUser(request)
        val q = request.query["q"].orEmpty().trim()
        val page = request.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = request.query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        synchronized(groups) {
            val found = groups.groups.values.filter {
                it.numericId == q || (it.isPublic && (q.isEmpty() || it.name.contains(q, ignoreCase = true)))
            }
            jsonResponse(mapOf("body" to mapOf(
                "data" to found.drop((page - 1) * limit).take(limit).map { groupJson(it) },
                "total" to found.size,
            )))
        }
    }

    route("POST", "groups/{groupId}/profile-image") { request ->
        val user = requireUser(request)
        if (request.headers["content-type"]?.startsWith("multipart/form-data") != true || request.body.isEmpty()) {
            throw StubError(400, "FILE_REQUIRED", "Expected a multipart file", "فایل تصویر ارسال نشد")
        }
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            group.profileImageUrl = "uploads/groups/${group.id}/${UUID.randomUUID()}.jpg"
            jsonResponse(mapOf("body" to groupJson(group)))
        }
    }

    route("POST", "groups/{groupId}/join-requests") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.group(request.param("groupId"))
            if (groups.groupOf(user.id) != null) throw StubError(409, "ALREADY_IN_GROUP", "User is already in a group", "شما عضو یک گروه هستید")
            if (groups.joinRequests.values.any { it.groupId == group.id && it.user.id == user.id && it.status == "PENDING" }) {
                throw StubError(409, "REQUEST_EXISTS", "A request is already pending", "درخواست شما قبلاً ارسال شده است")
            }
            val joinRequest = StubJoinRequest(UUID.randomUUID().toString(), group.id, user)
            groups.joinRequests[joinRequest.id] = joinRequest
            jsonResponse(mapOf("body" to requestJson(joinRequest)), 201)
        }
    }

    route("GET", "groups/{groupId}/join-requests") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            jsonResponse(mapOf("body" to groups.joinRequests.values.filter { it.groupId == group.id && it.status == "PENDING" }.map(::requestJson)))
        }
    }

    for (action in listOf("approve", "reject")) {
        route("POST", "groups/join-requests/{requestId}/$action") { request ->
            val user = requireUser(request)
            synchronized(groups) {
                val joinRequest = groups.joinRequests[request.param("requestId")]?.takeIf { it.status == "PENDING" }
                    ?: throw StubError(404, "REQUEST_NOT_FOUND", "No pending request", "درخواست یافت نشد")
                val group = groups.managed(joinRequest.groupId, user)
                if (action == "approve") {
                    if (groups.groupOf(joinRequest.user.id) != null) throw StubError(409, "ALREADY_IN_GROUP", "User is already in a group", "این کاربر عضو گروه دیگری است")
                    if (group.members.size >= group.capacity) throw StubError(409, "GROUP_FULL", "The group is full", "ظرفیت گروه تکمیل است")
                    group.members[joinRequest.user.id] = StubGroupMember(joinRequest.user, "MEMBER")
                    joinRequest.status = "APPROVED"
                } else {
                    joinRequest.status = "REJECTED"
                }
            }
            done()
        }
    }

    route("DELETE", "groups/{groupId}/members/{userId}") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            val target = group.members[request.param("userId")] ?: throw StubError(404, "MEMBER_NOT_FOUND", "No such member", "عضو یافت نشد")
            val myRole = group.members[user.id]?.role
            if (target.role == "OWNER" || (myRole == "CO_ADMIN" && target.role != "MEMBER")) {
                throw StubError(403, "FORBIDDEN", "This member cannot be removed", "امکان حذف این عضو نیست")
            }
            group.members.remove(target.user.id)
        }
        done()
    }

    route("PATCH", "groups/{groupId}/members/{userId}/role") { request ->
        val user = requireUser(request)
        val role = request.json().string("role")
        if (role != "CO_ADMIN" && role != "MEMBER") throw StubError(400, "INVALID_ROLE", "Role must be CO_ADMIN or MEMBER", "نقش نامعتبر است")
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user, coAdmins = false)
            val target = group.members[request.param("userId")]?.takeIf { it.role != "OWNER" }
                ?: throw StubError(404, "MEMBER_NOT_FOUND", "No such member", "عضو یافت نشد")
            target.role = role
        }
        done()
    }

    route("GET", "groups/{groupId}/badges") { request ->
        requireUser(request)
        synchronized(groups) { groups.group(request.param("groupId")) }
        // No rule here awards group badges, so every group's list is empty.
        jsonResponse(mapOf("body" to emptyList<Any>()))
    }

    route("GET", "groups/{groupId}/battles/current") { request ->
        requireUser(request)
        synchronized(groups) { jsonResponse(battleJson(groups.currentBattle(groups.group(request.param("groupId")).id))) }
    }

    route("POST", "groups/{groupId}/battles/matchmaking") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            groups.currentBattle(group.id)?.let { return@route jsonResponse(battleJson(it)) }
            val opponent = groups.matchmakingQueue.firstOrNull { it != group.id && groups.groups[it] != null && groups.currentBattle(it) == null }
            if (opponent == null) {
                if (group.id !in groups.matchmakingQueue) groups.matchmakingQueue += group.id
                return@route jsonResponse(battleJson(null))
            }
            groups.matchmakingQueue.remove(opponent)
            val battle = StubBattle(UUID.randomUUID().toString(), opponent, group.id)
            groups.battles += battle
            jsonResponse(battleJson(battle))
        }
    }

    route("POST", "groups/{groupId}/battles/invitations") { request ->
        val user = requireUser(request)
        val opponentId = request.json().string("opponentGroupId") ?: throw StubError(400, "BAD_REQUEST", "opponentGroupId is required", "گروه رقیب مشخص نیست")
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            val opponent = groups.group(opponentId)
            if (opponent.id == group.id) throw StubError(400, "SAME_GROUP", "A group cannot battle itself", "گروه نمی‌تواند با خودش نبرد کند")
            if (groups.currentBattle(group.id) != null || groups.currentBattle(opponent.id) != null) {
                throw StubError(409, "BATTLE_RUNNING", "A battle is already running", "یک نبرد در جریان است")
            }
            val invitation = StubBattleInvitation(UUID.randomUUID().toString(), group.id, opponent.id)
            groups.invitations[invitation.id] = invitation
            opponent.members[opponent.ownerId]?.let {
                notify(it.user, "GROUP_BATTLE_INVITATION", "دعوت به نبرد", "گروه «${group.name}» گروه شما را به نبرد دعوت کرد")
            }
            jsonResponse(mapOf("body" to invitationJson(invitation)), 201)
        }
    }

    route("POST", "groups/battles/invitations/{invitationId}/respond") { request ->
        val user = requireUser(request)
        val accept = request.json()["accept"] as? Boolean ?: throw StubError(400, "BAD_REQUEST", "accept is required", "درخواست نامعتبر است")
        synchronized(groups) {
            val invitation = groups.invitations[request.param("invitationId")]?.takeIf { it.status == "PENDING" }
                ?: throw StubError(404, "INVITATION_NOT_FOUND", "No pending invitation", "دعوت‌نامه یافت نشد")
            groups.managed(invitation.opponentGroupId, user)
            if (Instant.now().isAfter(Instant.parse(invitation.expiresAt))) {
                invitation.status = "EXPIRED"
                throw StubError(410, "INVITATION_EXPIRED", "The invitation has expired", "مهلت دعوت‌نامه تمام شده است")
            }
            invitation.status = if (accept) "ACCEPTED" else "REJECTED"
            if (accept) groups.battles += StubBattle(UUID.randomUUID().toString(), invitation.challengerGroupId, invitation.opponentGroupId)
        }
        done()
    }

    route("POST", "groups/{groupId}/challenges") { request ->
        val user = requireUser(request)
        val body = request.json()
        synchronized(groups) {
            val group = groups.managed(request.param("groupId"), user)
            val title = body.string("title") ?: throw StubError(400, "BAD_REQUEST", "title is required", "عنوان چالش لازم است")
            val challenge = mutableMapOf<String, Any?>(
                "id" to UUID.randomUUID().toString(),
                "groupId" to group.id,
                "title" to title,
                "metric" to body.string("metric"),
                "period" to body.string("period"),
                "target" to (body.int("target") ?: 0),
                "targetTime" to body.string("targetTime"),
                "latenessMinutes" to body.int("latenessMinutes"),
                "startsAt" to body.string("startsAt"),
                "endsAt" to body.string("endsAt"),
                "status" to "ACTIVE",
                "memberIds" to group.members.keys.toMutableList(),
            )
            groups.challenges[challenge["id"] as String] = challenge
            jsonResponse(mapOf("body" to challenge), 201)
        }
    }

    route("GET", "groups/{groupId}/challenges/{challengeId}") { request ->
        requireUser(request)
        synchronized(groups) {
            val challenge = groups.challenges[request.param("challengeId")]?.takeIf { it["groupId"] == request.param("groupId") }
                ?: throw StubError(404, "CHALLENGE_NOT_FOUND", "Challenge not found", "چالش یافت نشد")
            jsonResponse(mapOf("body" to challenge))
        }
    }

    route("DELETE", "groups/{groupId}/challenges/{challengeId}/members/{userId}") { request ->
        val user = requireUser(request)
        synchronized(groups) {
            groups.managed(request.param("groupId"), user)
            val challenge = groups.challenges[request.param("challengeId")]?.takeIf { it["groupId"] == request.param("groupId") }
                ?: throw StubError(404, "CHALLENGE_NOT_FOUND", "Challenge not found", "چالش یافت نشد")
            @Suppress("UNCHECKED_CAST")
            if (!(challenge["memberIds"] as MutableList<String>).remove(request.param("userId"))) {
                throw StubError(404, "MEMBER_NOT_FOUND", "Not in this challenge", "عضو یافت نشد")
            }
        }
        done()
    }
}
