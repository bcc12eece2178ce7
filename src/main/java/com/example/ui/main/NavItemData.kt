package com.example.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private at top level, so only code in this file can use it.
 */
private data class NavItemData(
    val index: Int,
    val title: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
)
