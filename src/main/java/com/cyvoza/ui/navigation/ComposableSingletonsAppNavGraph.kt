/*
 * Holds the content lambdas for the main graph's destinations as top-level values. Each is typed
 * to match the content parameter of Navigation Compose's composable() builder, so a graph can pass
 * it in directly.
 */
package com.cyvoza.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.cyvoza.ui.courses.CoursesScreen
import com.cyvoza.ui.forum.ForumScreen
import com.cyvoza.ui.home.HomeScreen
import com.cyvoza.ui.notifications.NotificationsScreen
import com.cyvoza.ui.resources.ResourcesScreen

/** Screen content for the destinations of the main navigation graph. */
internal val homeDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { HomeScreen() }

/**
 * Like the other destinations, this ignores both the animation scope and the back stack entry, so
 * no route arguments reach the screen.
 */
internal val coursesDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { CoursesScreen() }

internal val notificationsDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { NotificationsScreen() }

internal val forumDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ForumScreen() }

internal val resourcesDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { ResourcesScreen() }
