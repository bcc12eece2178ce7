/*
 * Renders a right-to-left personal development screen from a view model's state. While loading it
 * shows a spinner. If loading failed and there are no categories, it shows an error card with a
 * retry button. Otherwise it shows a featured card followed by category, filtered, today and
 * popular sections. Each list from the state is mapped to display items and remembered per source
 * list, so mapping reruns only when that list changes. Category taps and "view all" clicks go back
 * to the view model through selectCategory, item taps navigate by route, and a private bottom bar
 * turns tab indices into navigation calls.
 */
package com.example.ui.features.personaldev

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R
import com.example.ui.main.ShetabBottomNavigation
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

@Composable
fun PersonalDevelopmentScreen(
    navController: NavController,
    onBackClick: () -> Unit = { navController.popBackStack() },
    model: PersonalDevelopmentViewModel = viewModel(factory = PersonalDevelopmentViewModel.provideFactory())
) {
    // By default, collection pauses while the lifecycle is below STARTED, and the screen
    // recomposes with each new state.
    val state by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on the categories list, so the index-based mapping is redone only when that list
    // changes, not on every recomposition.
    val categoryItems = remember(state.categories) {
        state.categories.mapIndexed { index, category ->
            category.toPersonalDevCategory(index)
        }
    }
    // Same keyed mapping as the categories, so each section's items are rebuilt independently of
    // the others.
    val todayItems = remember(state.todaySuggestions) {
        state.todaySuggestions.mapIndexed { index, content ->
            content.toPersonalDevItem(index)
        }
    }
    val popularItems = remember(state.mostPopularContents) {
        state.mostPopularContents.mapIndexed { index, content ->
            content.toPersonalDevItem(index)
        }
    }
    // Holds the contents of the selected category; shown only while selectedCategoryId is
    // non-null.
    val filteredItems = remember(state.activeCategoryContents) {
        state.activeCategoryContents.mapIndexed { index, content ->
            content.toPersonalDevItem(index)
        }
    }

    // Shared by the featured card and every horizontal list. The route is built from item.id: a
    // podcast with id 7 goes to "personal_dev_podcast/7", and any other type with id 7 goes to
    // "personal_dev_content/7".
    val onItemClick: (PersonalDevItem) -> Unit = { item ->
        when (item.type) {
            ContentType.PODCAST -> navController.navigate("personal_dev_podcast/${item.id}")
            else -> navController.navigate("personal_dev_content/${item.id}")
        }
    }

    // Wraps the whole Scaffold, so the top bar, bottom bar and content are all laid out right to
    // left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The top bar gets the back callback and two empty lambdas passed by position.
        Scaffold(
            topBar = {
                PersonalDevTopBar(
                    onBackClick,
                    Modifier,
                    { },
                    { }
                )
            },
            bottomBar = { PersonalDevBottomBar(navController) },
            containerColor = LocalShetabColors.current.bgMain
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The branches are exclusive and checked in order, so loading wins over both the
                // error card and the content.
                if (state.isLoading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(180.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(36.dp),
                            color = Color(0xFF6366F1),
                            strokeWidth = 3.dp
                        )
                    }
                } else if (state.errorMessage != null && categoryItems.isEmpty()) {
                    // The error card appears only when no categories were loaded. If categories
                    // exist, a non-null errorMessage is ignored and the content is shown. Retry
                    // calls loadData on the same model.
                    PersonalDevErrorCard(
                        message = state.errorMessage ?: "",
                        onRetry = { model.loadData() }
                    )
                } else {
                    // Always composed in the content branch, even when featuredContent is null. In
                    // that case its fields arrive as nulls and tapping watch does nothing, because
                    // the let block is skipped.
                    FeaturedVideoCard(
                        onWatchClick = {
                            state.featuredContent?.let { featured ->
                                onItemClick(featured.toPersonalDevItem())
                            }
                        },
                        title = state.featuredContent?.title,
                        description = state.featuredContent?.description,
                        durationFormatted = state.featuredContent?.durationFormatted,
                        thumbnailUrl = state.featuredContent?.thumbnailUrl
                    )

                    if (categoryItems.isNotEmpty()) {
                        // Here "view all" clears the category filter by selecting null rather than
                        // navigating.
                        PersonalDevSectionHeader(
                            title = stringResource(R.string.personal_dev_categories_title),
                            icon = Icons.Filled.GridView,
                            iconColor = Color(0xFF6366F1),
                            onViewAllClick = { model.selectCategory(null) }
                        )

                        // A tap passes the category id to the view model. The new
                        // selectedCategoryId then flows back through state to mark the chosen tile
                        // and fill the filtered section.
                        PersonalDevCategoryGrid(
                            categories = categoryItems,
                            selectedCategoryId = state.selectedCategoryId,
                            onCategoryClick = { category -> model.selectCategory(category.id) }
                        )
                    }

                    // Depends only on the selection, not on whether the grid is shown, so a
                    // selection with no matching contents still shows a header and the empty text.
                    if (state.selectedCategoryId != null) {
                        PersonalDevSectionHeader(
                            title = stringResource(R.string.personal_dev_filtered_results),
                            icon = Icons.Filled.Category,
                            iconColor = Color(0xFF3B82F6),
                            onViewAllClick = { model.selectCategory(null) }
                        )
                        if (filteredItems.isNotEmpty()) {
                            PersonalDevHorizontalList(items = filteredItems, onItemClick = onItemClick)
                        } else {
                            // Shown when a category is selected but activeCategoryContents is
                            // empty.
                            Text(
                                text = stringResource(R.string.personal_dev_empty),
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = LocalShetabColors.current.secondaryText,
                                fontSize = 12.sp,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }

                    if (todayItems.isNotEmpty()) {
                        // Its "view all" callback is empty, so tapping it has no effect.
                        PersonalDevSectionHeader(
                            title = stringResource(R.string.personal_dev_today_suggestions),
                            icon = Icons.Filled.AutoAwesome,
                            iconColor = Color(0xFF8B5CF6),
                            onViewAllClick = { }
                        )

                        PersonalDevHorizontalList(items = todayItems, onItemClick = onItemClick)
                    }

                    if (popularItems.isNotEmpty()) {
                        // As with today's suggestions, "view all" is a no-op.
                        PersonalDevSectionHeader(
                            title = stringResource(R.string.personal_dev_most_popular),
                            icon = Icons.Filled.LocalFireDepartment,
                            iconColor = Color(0xFFEF4444),
                            onViewAllClick = { }
                        )

                        PersonalDevHorizontalList(items = popularItems, onItemClick = onItemClick)
                    }

                    // Combined with spacedBy, this adds 32dp below the last section so it is not
                    // flush with the bottom bar.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

@Composable
private fun PersonalDevBottomBar(navController: NavController) {
    // Indices outside 0 to 4 fall through the when and are ignored.
    ShetabBottomNavigation(
        selectedIndex = -1,
        onTabSelected = { index ->
            when (index) {
                // The tab choice is written to the previous entry's savedStateHandle before
                // popping, so the destination can read "target_tab" when it resumes.
                0 -> {
                    // Trigger tab switch on dashboard then navigate back
                    navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", 0)
                    // popBackStack returns false when "dashboard" is not on the back stack. Only
                    // then is it navigated to, with popUpTo(0) inclusive clearing the whole stack
                    // first.
                    if (!navController.popBackStack("dashboard", inclusive = false)) {
                        navController.navigate("dashboard") { popUpTo(0) { inclusive = true } }
                    }
                }
                // Pops up to the dashboard while saving its state. launchSingleTop avoids a
                // duplicate study_plan entry, and restoreState brings back any saved study_plan
                // state.
                1 -> navController.navigate("study_plan") {
                    popUpTo("dashboard") { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
                // Same hand-off as tab 0, but the fallback opens "academic_report" instead of the
                // dashboard, and it leaves the stack as is.
                2 -> {
                    navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", 2)
                    if (!navController.popBackStack("dashboard", inclusive = false)) {
                        navController.navigate("academic_report")
                    }
                }
                // Pushed on top of the current stack with no popUpTo or single-top options.
                3 -> navController.navigate("exams_screen")
                // Falls back to pushing "dashboard" without clearing the stack, unlike tab 0.
                4 -> {
                    navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", 4)
                    if (!navController.popBackStack("dashboard", inclusive = false)) {
                        navController.navigate("dashboard")
                    }
                }
            }
        }
    )
}

@Composable
private fun PersonalDevErrorCard(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is extended with full width and vertical padding, so outside padding
    // adds to the 16dp here.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFFEF2F2),
        border = BorderStroke(1.dp, Color(0xFFFCA5A5))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = message,
                color = Color(0xFF991B1B),
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily
            )
            // onRetry is invoked directly. The card itself does not hide or disable the button
            // while a retry runs.
            Button(
                onClick = onRetry,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444))
            ) {
                Text(text = stringResource(R.string.try_again), fontFamily = iranSansFontFamily)
            }
        }
    }
}
