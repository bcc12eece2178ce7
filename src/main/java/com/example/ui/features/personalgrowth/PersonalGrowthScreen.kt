/*
 * Shows the personal development contents as a right-to-left list that can be narrowed by
 * category. A LaunchedEffect loads them from the repository and maps each to a GrowthContent. The
 * chip row and the visible list are then recomputed on every recomposition from those contents and
 * the selected category. A failed load shows a tappable message; tapping it bumps retryKey, which
 * restarts the effect. Tapping an item navigates to its detail route.
 */
package com.example.ui.features.personalgrowth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.data.repository.PersonalDevelopmentRepositoryImpl
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.ShetabColorPalette

/**
 * Label of the first chip, and the selectedCategory value meaning no filter. The filter checks for
 * it before comparing categories.
 */
private const val ALL_CATEGORIES = "همه"

/**
 * Personal growth list: the personal development contents, filtered by category; a card opens the
 * content.
 */
@Composable
fun PersonalGrowthScreen(
    navController: NavController,
    repository: PersonalDevelopmentRepository = remember { PersonalDevelopmentRepositoryImpl(ApiClient.apiService) }
) {
    val colors = LocalShetabColors.current
    // Starts empty and is replaced only on success. After a failed retry, the list from an earlier
    // success stays on screen under the error message.
    val contents = remember { mutableStateOf(listOf<GrowthContent>()) }
    val selectedCategory = remember { mutableStateOf(ALL_CATEGORIES) }
    val loadFailed = remember { mutableStateOf(false) }
    // A counter used only as an effect key: each increment relaunches the loading effect.
    val retryKey = remember { mutableStateOf(0) }
    LaunchedEffect(repository, retryKey.value) {
        // Cleared before each attempt, so the error message disappears while a retry is running.
        loadFailed.value = false
        val result = repository.getContents()
        if (result is NetworkResult.Success) {
            // Missing category titles and authors become empty strings. The type is the media type
            // enum's name, for example VIDEO.
            contents.value = result.data.map {
                GrowthContent(
                    id = it.id,
                    title = it.title,
                    category = it.categoryTitle.orEmpty(),
                    type = it.mediaType.name,
                    durationOrReadTime = it.durationFormatted,
                    timeAvailableIn = it.authorOrSpeaker.orEmpty()
                )
            }
        } else {
            loadFailed.value = true
        }
    }
    // The chips are the sentinel followed by each distinct non-blank category, in order of first
    // appearance. Contents with a blank category still show under the sentinel but get no chip of
    // their own.
    val categories: List<Any?> = listOf(ALL_CATEGORIES) + contents.value.map { it.category }.filter { it.isNotBlank() }.distinct()
    // With the sentinel selected every content is shown; otherwise only exact category matches
    // are.
    val visible: List<Any?> = contents.value.filter { selectedCategory.value == ALL_CATEGORIES || it.category == selectedCategory.value }

    // Forces right-to-left layout for the whole screen, whatever the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            containerColor = colors.bgMain,
            topBar = {
                Row(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.primaryText)
                    }
                    Text("رشد فردی", color = colors.primaryText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                }
            }
        ) { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                LazyRow(contentPadding = PaddingValues(horizontal = 24.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(categories.size) { CategoryChipItem(categories, colors, selectedCategory)(this, it) }
                }
                if (loadFailed.value) {
                    Text(
                        "خطا در بارگذاری. تلاش مجدد",
                        modifier = Modifier.padding(24.dp).clickable { retryKey.value++ },
                        color = colors.primaryText,
                        fontSize = 14.sp
                    )
                }
                LazyColumn(Modifier.fillMaxSize()) {
                    items(visible.size) { index ->
                        val content = visible[index] as GrowthContent
                        // The route matches the personal_dev_content/{id} destination, which opens
                        // the item's detail screen.
                        Column(Modifier.clickable { navController.navigate("personal_dev_content/${content.id}") }) {
                            GrowthItemContent(visible, colors)(this@items, index)
                        }
                    }
                }
            }
        }
    }
}

/** Title, category, type and length of one content. */
@Composable
fun ContentCard(content: GrowthContent, colors: ShetabColorPalette) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = colors.cardBg)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(content.title, color = colors.primaryText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Blank parts are dropped before joining, so a content with no duration or author
            // shows only the remaining parts, with no empty separators.
            Text(
                listOf(content.category, content.type, content.durationOrReadTime, content.timeAvailableIn)
                    .filter { it.isNotBlank() }.joinToString(" · "),
                color = colors.secondaryText,
                fontSize = 11.sp
            )
        }
    }
}
