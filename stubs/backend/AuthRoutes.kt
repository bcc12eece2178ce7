// Part of the stand-in for the app's backend (runs and tests on this machine): phone/OTP login,
// the current user and the student's academic profile. The code a real backend would text is
// printed to this server's standard output instead.
package stubs.backend

private const val OTP_TTL_SECONDS = 120
private const val REGISTRATION_TTL_SECONDS = 600
private const val ACCESS_TTL_MILLIS = 30L * 24 * 60 * 60 * 1000
private const val REFRESH_TTL_MILLIS = 90L * 24 * 60 * 60 * 1000

/**
 * The signed-in user for [request]; an absent or unknown bearer token answers 401.
 */
fun BackendStub.requireUser(request: StubRequest): StubUser =
    state.userForToken(request.bearerToken)
        ?: throw StubError(401, "UNAUTHORIZED", "Missing or invalid access token", "نشست کاربری شما منقضی شده است. لطفاً دوباره وارد شوید.")

/**
 * UserDto's fields.
 */
fun userJson(user: StubUser): Map<String, Any?> = mapOf(
    "id" to user.id,
    "fullName" to user.fullName,
    "phone" to user.phone,
    "role" to user.role,
    "bio" to user.bio,
    "profileImageUrl" to user.profileImageUrl,
    "referralCode" to user.referralCode,
)

/**
 * StudentProfileResponseDto: the academic profile once a grade is set, and the planning mode once
 * one is chosen.
 */
private fun studentProfileJson(user: StubUser): Map<String, Any?> {
    val profile = user.grade?.let {
        mapOf(
            "id" to user.profileId,
            "userId" to user.id,
            "grade" to user.grade,
            "fieldOfStudy" to user.fieldOfStudy,
            "preferredMockExamProvider" to user.preferredMockExamProvider,
            "onboardingStatus" to "COMPLETED",
        )
    }
    val preferences = user.planningMode?.let { mapOf("userId" to user.id, "planningMode" to it) }
    return mapOf("statusCode" to 200, "body" to mapOf("profile" to profile, "preferences" to preferences))
}

/**
 * AuthBodyDto for a signed-in user: a new random access token and the user.
 */
private fun BackendStub.sessionBody(user: StubUser): Map<String, Any?> {
    val now = System.currentTimeMillis()
    return mapOf(
        "isNew" to false,
        "accessToken" to state.openSession(user),
        "accessExpiresAt" to now + ACCESS_TTL_MILLIS,
        "refreshToken" to state.newToken(),
        "refreshExpiresAt" to now + REFRESH_TTL_MILLIS,
        "sessionId" to state.newToken(),
        "user" to userJson(user),
        "onboarding" to mapOf("required" to (user.grade == null)),
    )
}

internal fun BackendStub.authRoutes() {
    route("POST", "auth/otp/request") { request ->
        val phone = request.json().string("phone")
            ?: throw StubError(400, "PHONE_REQUIRED", "phone is required", "شماره موبایل را وارد کنید")
        val code = state.issueOtp(phone, OTP_TTL_SECONDS)
        println("[backend stand-in] OTP for $phone: $code")
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("expiresIn" to OTP_TTL_SECONDS)))
    }

    route("POST", "auth/otp/verify") { request ->
        val body = request.json()
        val phone = body.string("phone")
        val code = body.string("code")
        if (phone == null || code == null || !state.consumeOtp(phone, code)) {
            throw StubError(400, "OTP_INVALID", "Invalid or expired code", "کد وارد شده اشتباه یا منقضی شده است")
        }
        val user = state.userByPhone(phone)
        val authBody = if (user == null) {
            mapOf(
                "isNew" to true,
                "registrationToken" to state.openRegistration(phone),
                "registrationTokenExpiresIn" to REGISTRATION_TTL_SECONDS,
            )
        } else {
            sessionBody(user)
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to authBody))
    }

    // Sign-up with the token the verify step gave a new phone; no trial is granted here.
    route("POST", "auth/register") { request ->
        val body = request.json()
        val phone = body.string("registrationToken")?.let { state.consumeRegistration(it) }
            ?: throw StubError(401, "REGISTRATION_TOKEN_INVALID", "Invalid or expired registration token", "نشست ثبت‌نام منقضی شده است. لطفاً مجدداً وارد شوید.")
        val fullName = body.string("fullName")
        val grade = body.string("grade")
        if (fullName == null || grade == null) {
            throw StubError(422, "VALIDATION_FAILED", "fullName and grade are required", "نام و پایه تحصیلی را وارد کنید")
        }
        val user = state.userByPhone(phone) ?: state.createUser(phone)
        synchronized(user) {
            user.fullName = fullName.trim()
            user.grade = grade
            user.fieldOfStudy = body.string("fieldOfStudy")
            user.planningMode = body.string("planningMode")
            user.preferredMockExamProvider = body.string("preferredMockExamProvider")
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to sessionBody(user) + ("trialGranted" to false)))
    }

    route("GET", "users/me") { request ->
        jsonResponse(mapOf("statusCode" to 200, "body" to userJson(requireUser(request))))
    }

    route("PATCH", "users/me") { request ->
        val user = requireUser(request)
        val body = request.json()
        synchronized(user) {
            body.string("fullName")?.let { user.fullName = it.trim() }
            body.string("fatherName")?.let { user.fatherName = it.trim() }
            body.string("avatar")?.let { user.profileImageUrl = it }
            body.string("bio")?.let { user.bio = it }
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to userJson(user)))
    }

    route("GET", "students/me/profile") { request ->
        jsonResponse(studentProfileJson(requireUser(request)))
    }

    route("PUT", "students/me/academic-profile") { request ->
        val user = requireUser(request)
        val body = request.json()
        val grade = body.string("grade")
            ?: throw StubError(400, "GRADE_REQUIRED", "grade is required", "پایه تحصیلی را انتخاب کنید")
        synchronized(user) {
            user.grade = grade
            user.fieldOfStudy = body.string("fieldOfStudy")
            body.string("preferredMockExamProvider")?.let { user.preferredMockExamProvider = it }
        }
        jsonResponse(studentProfileJson(user))
    }
}
