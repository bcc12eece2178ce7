package com.example

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.network.ApiClient
import com.example.ui.features.studyplan.StudyPlanDataCache
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.BackendStub
import stubs.backend.StubUser

/**
 * The app as the manifest starts it (ShetabApplication), pointed at a fresh backend stand-in, with
 * the host's part that Robolectric leaves out: the androidx.startup provider (WorkManager).
 * With [userName], a user of the stand-in is signed in before MainActivity starts, so it opens on
 * the dashboard. Put it before a compose rule (`@get:Rule(order = 0)`), then [launch] the activity.
 */
class RunningApp(private val userName: String? = "سارا رضایی") : ExternalResource() {
    lateinit var backend: BackendStub
    var user: StubUser? = null

    override fun before() {
        backend = BackendStub().start()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A device starts each run in a new process; Robolectric keeps the app's singletons between tests.
        listOf(AppDatabase::class.java to "INSTANCE", ApiClient::class.java to "tokenManager", ApiClient::class.java to "networkMonitor")
            .forEach { (owner, name) -> owner.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        StudyPlanDataCache.clear()
        // A device on a network with internet (Robolectric's default network has no capabilities).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${BuildConfig.APPLICATION_ID}.androidx-startup")
        ApiClient.init(app)
        userName?.let { signIn("09121112233", it) }
    }

    override fun after() = backend.stop()

    /** Signs [phone] in as the stand-in would after an OTP login; the session is saved as the login screen saves it. */
    fun signIn(phone: String, name: String): StubUser {
        val signedIn = (backend.state.userByPhone(phone) ?: backend.state.createUser(phone)).apply {
            fullName = name; grade = "12"; fieldOfStudy = "math"
        }
        val tokens = ApiClient.tokenManager!!
        tokens.saveSession(backend.state.openSession(signedIn), null, null, null)
        tokens.saveUserData(signedIn.id, phone, signedIn.role, name)
        user = signedIn
        return signedIn
    }

    /** Starts MainActivity; a [route] opens as a tapped notification's action_route opens it. */
    fun launch(route: String? = null): ActivityScenario<MainActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        route?.let { intent.putExtra("open_notifications", true).putExtra("action_route", it) }
        return ActivityScenario.launch(intent)
    }
}
