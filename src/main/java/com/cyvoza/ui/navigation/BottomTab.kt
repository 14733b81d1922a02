package com.cyvoza.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/** Represents a single tab in the bottom navigation bar. */
internal data class BottomTab(
    val label: String,
    val route: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
)
