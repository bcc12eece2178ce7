// Part of the stand-in for the app's backend (runs and tests on this machine): its in-memory
// accounts and sessions. Nothing is stored on disk; a restart starts empty.
package stubs.backend

import java.security.SecureRandom
import java.util.UUID

class StubUser(
    val id: String,
    val phone: String,
    var fullName: String? = null,
    var fatherName: String? = null,
    var bio: String? = null,
    var profileImageUrl: String? = null,
    var grade: String? = null,
    var fieldOfStudy: String? = null,
    var preferredMockExamProvider: String? = null,
    var planningMode: String? = null,
    var pushToken: String? = null,
) {
    val role: String = "STUDENT"
    val referralCode: String = id.take(8).uppercase()
    val profileId: String = UUID.randomUUID().toString()
}

class StubState {
    val random = SecureRandom()

    private val users = mutableMapOf<String, StubUser>()
    private val sessions = mutableMapOf<String, String>()
    private val pendingOtps = mutableMapOf<String, PendingOtp>()
    private val registrations = mutableMapOf<String, String>()

    class PendingOtp(val code: String, val expiresAtMillis: Long)

    /**
     * A new random code of 5 or 6 digits for [phone], replacing any earlier one.
     */
    @Synchronized
    fun issueOtp(phone: String, ttlSeconds: Int): String {
        val digits = 5 + random.nextInt(2)
        val code = (1..digits).map { random.nextInt(10) }.joinToString("")
        pendingOtps[phone] = PendingOtp(code, System.currentTimeMillis() + ttlSeconds * 1000L)
        return code
    }

    /**
     * A matching, unexpired code is used up; returns whether it matched.
     */
    @Synchronized
    fun consumeOtp(phone: String, code: String): Boolean {
        val pending = pendingOtps[phone] ?: return false
        if (pending.expiresAtMillis < System.currentTimeMillis() || pending.code != code) return false
        pendingOtps.remove(phone)
        return true
    }

    @Synchronized
    fun userByPhone(phone: String): StubUser? = users.values.firstOrNull { it.phone == phone }

    @Synchronized
    fun allUsers(): List<StubUser> = users.values.toList()

    @Synchronized
    fun createUser(phone: String): StubUser = StubUser(UUID.randomUUID().toString(), phone).also { users[it.id] = it }

    @Synchronized
    fun openSession(user: StubUser): String = newToken().also { sessions[it] = user.id }

    @Synchronized
    fun userForToken(token: String?): StubUser? = token?.let { sessions[it] }?.let { users[it] }

    /**
     * A token that lets [phone] finish signing up after its code was verified.
     */
    @Synchronized
    fun openRegistration(phone: String): String = newToken().also { registrations[it] = phone }

    @Synchronized
    fun consumeRegistration(token: String): String? = registrations.remove(token)

    fun newToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
