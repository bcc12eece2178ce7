/*
 * Runs the login flow end to end against a BackendStub that each test starts and stops. The stub's
 * address is set as a system property before ApiClient.init. The test asks for a one-time code and
 * reads it from what the stub prints, sees a wrong code refused, registers the new phone with the
 * returned token and saves the session through the client's token manager. It then checks that an
 * authenticated call works. Last, it swaps in a token the backend refuses and expects a 401, a
 * SessionExpired event on SessionManager.authEvents and the login cleared.
 */
package com.example.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/**
 * Robolectric runs the test under a plain Application instead of the class the manifest names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginRoundTripTest {
    private lateinit var stub: BackendStub

    @Before
    fun startBackend() {
        stub = BackendStub().start()
        // Must come before ApiClient.init so the base URL is in place when the client is set up.
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(ApplicationProvider.getApplicationContext())
    }

    @After
    fun stopBackend() = stub.stop()

    /** The code the backend would text: its log line. */
    private fun <T> capturingLog(block: () -> T): Pair<T, String> {
        // Standard output is swapped for an autoflushing UTF-8 stream over a buffer, and the
        // block's result comes back paired with everything printed. The finally restores the old
        // stream even when the block throws.
        val log = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(log, true, "UTF-8"))
        try {
            return block() to log.toString("UTF-8")
        } finally {
            System.setOut(out)
        }
    }

    @Test
    fun otpLoginSavesSessionAndA401EndsIt() = runBlocking {
        val phone = "09121234567"
        // The inner runBlocking is needed because capturingLog takes a plain lambda, not a suspend
        // one.
        val (requested, log) = capturingLog { runBlocking { safeApiCall { ApiClient.apiService.requestOtp(OtpRequestDto(phone)) } } }
        assertTrue(requested is NetworkResult.Success)
        // The !! fails the test when no printed line names this phone; group 1 is the digits of
        // the code.
        val code = Regex("OTP for $phone: (\\d+)").find(log)!!.groupValues[1]

        // A one-digit code that the test expects the backend to refuse.
        val wrong = safeApiCall { ApiClient.apiService.verifyOtp(OtpVerifyDto(phone, "0", "ANDROID")) }
        assertTrue(wrong is NetworkResult.Error)

        val verified = (safeApiCall { ApiClient.apiService.verifyOtp(OtpVerifyDto(phone, code, "ANDROID")) }
            as NetworkResult.Success).data.body!!
        // A new phone gets a registration token; registering it opens the session.
        assertTrue(verified.isNew == true)
        val body = (safeApiCall {
            ApiClient.apiService.register(
                RegisterRequestDto(phone, verified.registrationToken!!, "سارا", "12", "math", "ANDROID", "SELF")
            )
        } as NetworkResult.Success).data.body!!
        val tokens = ApiClient.tokenManager!!
        tokens.saveSession(body.accessToken!!, body.accessExpiresAt, body.refreshExpiresAt, body.refreshToken)
        tokens.saveUserData(body.user?.id, body.user?.phone, body.user?.role, body.user?.fullName)
        assertTrue(tokens.isLoggedIn())

        val me = safeApiCall { ApiClient.apiService.getMe() }
        assertEquals(phone, (me as NetworkResult.Success).data.body?.phone)

        // The refresh token and expiries are nulled along with the access token.
        tokens.saveSession("revoked-token", null, null, null)
        // UNDISPATCHED starts collecting at once, so the collector is already waiting when the 401
        // emits its event during the next call.
        val expired = async(start = CoroutineStart.UNDISPATCHED) { SessionManager.authEvents.first() }
        val rejected = safeApiCall { ApiClient.apiService.getMe() }
        assertEquals(401, (rejected as NetworkResult.Error).code)
        assertTrue(expired.await() is AuthEvent.SessionExpired)
        assertFalse(tokens.isLoggedIn())
    }
}
