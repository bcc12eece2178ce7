/*
 * These checks run under a plain Application, set by Config, so no app-specific application class
 * is created. One check renders a string resource inside the app theme and font, then finds it by
 * the text Context.getString gives. The other walks the generated R classes of the app and two
 * libraries and checks that every id maps back to its own type and field name.
 */
package com.example.ui.theme

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.example.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themedTextShowsStringResourceInAppFont() {
        val expected = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getString(R.string.calendar_today)
        compose.setContent {
            MyApplicationTheme(theme = AppTheme.DOKHTARONE, darkTheme = false) {
                Text(stringResource(R.string.calendar_today), fontFamily = iranSansFontFamily)
            }
        }
        compose.onNodeWithText(expected).assertExists()
    }

    @Test
    fun everyIdInRMatchesTheResourceTable() {
        val resources = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        var checked = 0
        // styleable is skipped because its fields include int arrays and attribute indexes, not
        // resource ids, and getInt would fail on an array.
        val rClasses = listOf(R::class.java, ru.noties.jlatexmath.android.R::class.java, coil.base.R::class.java)
        for (type in rClasses.flatMap { it.declaredClasses.toList() }.filter { it.simpleName != "styleable" }) {
            for (field in type.declaredFields) {
                // R fields are static, hence getInt(null). The assertion's first argument names
                // the failing field. For example, a style entry Theme.App yields the string field
                // Theme_App, and the id resolves to "style/Theme.App", which becomes
                // "style/Theme_App" and matches.
                val id = field.getInt(null)
                // aapt names a field after its resource, with '.' written as '_'
                assertEquals("${type.name}.${field.name}", "${type.simpleName}/${field.name}",
                    "${resources.getResourceTypeName(id)}/${resources.getResourceEntryName(id).replace('.', '_')}")
                checked++
            }
        }
        // Requiring more than 300 fields makes a walk that finds few or no fields fail instead of
        // passing vacuously.
        assert(checked > 300)
    }
}
