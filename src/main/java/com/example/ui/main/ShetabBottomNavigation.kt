/*
 * Renders a five-tab Material 3 navigation bar, rebuilding its items on each composition from
 * string resources and paired filled and outlined icons. The caller owns the selection. It passes
 * selectedIndex in and gets the tapped item's index back through onTabSelected. Nothing here
 * changes the selection, so the highlighted tab moves only when the caller recomposes with a new
 * index. Colors come from LocalShetabColors, and labels use the Iran Sans family.
 */
package com.example.ui.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.Assignment
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * The app's bottom bar: home (0), study plan (1), analyzer (2), exams (3), profile (4). Callers
 * decide what a tap does; -1 selects no tab.
 */
@Suppress("DEPRECATION")
@Composable
fun ShetabBottomNavigation(
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read from the composition, so the bar takes the palette of the nearest LocalShetabColors
    // provider above this call.
    val colors = LocalShetabColors.current
    // Each item carries its own index, and that index, not the list position, is what gets
    // compared with selectedIndex and passed to onTabSelected. Reordering these entries therefore
    // moves a tab without changing the number it reports.
    val items = listOf(
        NavItemData(0, stringResource(R.string.nav_home), Icons.Filled.Home, Icons.Outlined.Home),
        NavItemData(1, stringResource(R.string.nav_study_plan), Icons.Filled.CalendarMonth, Icons.Outlined.CalendarMonth),
        NavItemData(2, stringResource(R.string.nav_analyzer), Icons.Filled.BarChart, Icons.Outlined.BarChart),
        NavItemData(3, stringResource(R.string.nav_exam_builder), Icons.Filled.Assignment, Icons.Outlined.Assignment),
        NavItemData(4, stringResource(R.string.nav_profile), Icons.Filled.Person, Icons.Outlined.Person),
    )
    // The bar's background is colors.bottomNavBg, and the item colors below come from the same
    // palette.
    NavigationBar(modifier = modifier, containerColor = colors.bottomNavBg) {
        // With selectedIndex 2, only the analyzer item gets selected true and its filled icon.
        // With -1 or any value outside 0..4, no item matches, so every tab shows its outlined icon
        // and unselected color.
        items.forEach { item ->
            val selected = item.index == selectedIndex
            // A tap reports the index even if that tab is already selected, and repeat taps are
            // left to the caller. The icon has no content description because the label beside it
            // names the tab. Selected icon and text use accentMain over a cardIconBg indicator.
            NavigationBarItem(
                selected = selected,
                onClick = { onTabSelected(item.index) },
                icon = { Icon(if (selected) item.selectedIcon else item.unselectedIcon, contentDescription = null) },
                label = { Text(item.title, fontSize = 11.sp, fontFamily = iranSansFontFamily) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = colors.accentMain,
                    selectedTextColor = colors.accentMain,
                    indicatorColor = colors.cardIconBg,
                    unselectedIconColor = colors.bottomNavUnselected,
                    unselectedTextColor = colors.bottomNavUnselected
                )
            )
        }
    }
}
