package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.startup.InitializationProvider
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendStub

/**
 * The README's start command: starts the backend stand-in, points the app at it, launches
 * MainActivity under Robolectric (the host here) and prints the screen's text; the screen is saved
 * as a PNG when Robolectric's native graphics run on this machine. Not a test (surefire runs
 * only *Test classes): `mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java
 * -Dexec.classpathScope=test -Dexec.mainClass=com.example.AppLauncher`; `-Dlauncher.png=` names the PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * The host's part that Robolectric leaves out: the merged manifest's androidx.startup provider
     * (WorkManager and the other library initializers). A device creates it before
     * Application.onCreate; here it comes after, before the activity starts.
     */
    @get:Rule(order = 0)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${BuildConfig.APPLICATION_ID}.androidx-startup")
        }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        compose.waitForIdle()
        val texts = compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                .flatMap { node ->
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
                }
                .toList()
        }
        println("Screen of ${compose.activity.javaClass.simpleName}:")
        texts.filter { it.isNotBlank() }.forEach { println("  $it") }
        val png = File(System.getProperty("launcher.png", "target/app-screen.png"))
        runCatching {
            val view = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            compose.runOnUiThread { view.draw(Canvas(bitmap)) }
            png.parentFile?.mkdirs()
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${png.absolutePath}")
        }.onFailure { println("No screenshot (${it.javaClass.simpleName}: ${it.message})") }
    }

    companion object {
        private const val PREINSTRUMENTED = "robolectric.usePreinstrumentedJars"

        @JvmStatic
        fun main(args: Array<String>) {
            if (System.getProperty(PREINSTRUMENTED) == null) System.setProperty(PREINSTRUMENTED, "false")
            val backend = BackendStub().start()
            System.setProperty("shetab.api.base.url", backend.baseUrl)
            println("Backend stand-in at ${backend.baseUrl}")
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            backend.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
