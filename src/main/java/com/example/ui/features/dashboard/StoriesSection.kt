package com.example.ui.features.dashboard

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

private const val STORIES_PREFS = "shetab_home_stories"
private const val KEY_STORIES = "stories"
private const val KEY_SEEN = "seen_ids"
private val StoryPurple = Color(0xFF7C3AED)

private data class HomeStory(val id: String, val shortTitle: String, val fullTitle: String, val body: String)

/**
 * Stories are kept on this device (the backend has no stories endpoint); an admin writes them
 * here and clears them, everyone reads them, and a confirmed story counts as seen.
 */
private class StoryStore(context: Context) {
    private val prefs = context.getSharedPreferences(STORIES_PREFS, Context.MODE_PRIVATE)

    fun load(): List<HomeStory> {
        val array = runCatching { JSONArray(prefs.getString(KEY_STORIES, "[]")) }.getOrElse { JSONArray() }
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            HomeStory(o.getString("id"), o.getString("shortTitle"), o.getString("fullTitle"), o.getString("body"))
        }
    }

    fun save(stories: List<HomeStory>) {
        val array = JSONArray()
        stories.forEach {
            array.put(JSONObject().put("id", it.id).put("shortTitle", it.shortTitle).put("fullTitle", it.fullTitle).put("body", it.body))
        }
        prefs.edit().putString(KEY_STORIES, array.toString()).apply()
    }

    fun seenIds(): Set<String> = prefs.getStringSet(KEY_SEEN, emptySet()).orEmpty()

    fun markSeen(id: String) {
        prefs.edit().putStringSet(KEY_SEEN, seenIds() + id).apply()
    }
}

@Composable
fun StoriesSection(isAdmin: Boolean, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val colors = LocalShetabColors.current
    val store = remember { StoryStore(context) }
    var stories by remember { mutableStateOf(store.load()) }
    var seen by remember { mutableStateOf(store.seenIds()) }
    var openStory by remember { mutableStateOf<HomeStory?>(null) }
    var showComposer by remember { mutableStateOf(false) }

    if (stories.isEmpty() && !isAdmin) return

    Column(modifier) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (isAdmin) {
                item(key = "add_story") {
                    StoryCircle(title = "استوری جدید", ringColor = colors.secondaryText, onClick = { showComposer = true }) {
                        Icon(Icons.Filled.Add, contentDescription = null, tint = StoryPurple)
                    }
                }
            }
            items(stories, key = { it.id }) { story ->
                StoryCircle(
                    title = story.shortTitle,
                    ringColor = if (story.id in seen) colors.secondaryText.copy(alpha = 0.4f) else StoryPurple,
                    onClick = { openStory = story }
                ) {
                    Text(story.shortTitle.take(1), color = StoryPurple, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                }
            }
        }
        if (isAdmin && stories.isNotEmpty()) {
            TextButton(onClick = { stories = emptyList(); store.save(stories) }, modifier = Modifier.padding(horizontal = 8.dp), content = storiesClearAllText)
        }
    }

    openStory?.let { story ->
        Dialog(onDismissRequest = { openStory = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            Box(Modifier.fillMaxSize().background(Color(0xFF1E1B4B)).padding(24.dp)) {
                IconButton(onClick = { openStory = null }, modifier = Modifier.align(Alignment.TopStart), content = storiesCloseIcon)
                Column(Modifier.align(Alignment.Center), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(story.fullTitle, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, fontFamily = iranSansFontFamily)
                    Text(story.body, color = Color.White.copy(alpha = 0.85f), fontSize = 14.sp, textAlign = TextAlign.Center, fontFamily = iranSansFontFamily)
                }
                Button(
                    onClick = {
                        store.markSeen(story.id)
                        seen = store.seenIds()
                        openStory = null
                    },
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(48.dp),
                    content = storiesConfirmText
                )
            }
        }
    }

    if (showComposer) {
        StoryComposerDialog(
            onDismiss = { showComposer = false },
            onSend = { story ->
                stories = listOf(story) + stories
                store.save(stories)
                showComposer = false
            }
        )
    }
}

@Composable
private fun StoryCircle(title: String, ringColor: Color, onClick: () -> Unit, content: @Composable () -> Unit) {
    val colors = LocalShetabColors.current
    Column(Modifier.width(64.dp).clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(56.dp).border(BorderStroke(2.dp, ringColor), CircleShape).padding(4.dp).clip(CircleShape).background(colors.cardIconBg),
            contentAlignment = Alignment.Center
        ) { content() }
        Text(title, color = colors.primaryText, fontSize = 10.sp, maxLines = 1, fontFamily = iranSansFontFamily)
    }
}

@Composable
private fun StoryComposerDialog(onDismiss: () -> Unit, onSend: (HomeStory) -> Unit) {
    var shortTitle by remember { mutableStateOf("") }
    var fullTitle by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = shortTitle,
                    onValueChange = { shortTitle = it.take(12) },
                    label = storiesShortTitleLabel,
                    placeholder = storiesShortTitlePlaceholder,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(fullTitle, { fullTitle = it }, label = storiesFullTitleLabel, placeholder = storiesFullTitlePlaceholder, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(body, { body = it }, label = storiesBodyLabel, placeholder = storiesBodyPlaceholder, minLines = 3, modifier = Modifier.fillMaxWidth())
                Button(
                    onClick = { onSend(HomeStory(UUID.randomUUID().toString(), shortTitle.trim(), fullTitle.trim(), body.trim())) },
                    enabled = shortTitle.isNotBlank() && fullTitle.isNotBlank() && body.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                    content = storiesSendContent
                )
            }
        }
    }
}
