package com.example.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One tab of ShetabBottomNavigation.
 */
internal data class NavItemData(
    val index: Int,
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
)
