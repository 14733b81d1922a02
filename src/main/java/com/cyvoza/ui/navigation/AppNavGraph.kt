/*
 * Builds the app's root navigation. A startup effect reads the saved token and user fields from
 * TokenStore, picks "auth" or "home" as the start route, and renders nothing until that choice is
 * made. A Scaffold then hosts a NavHost holding the tab routes plus "auth", with a bottom bar that
 * is hidden only on "auth". The login and logout callbacks share the remembered userId state and
 * ApiClient.token with the startup effect. Login replaces "auth" with "home", and logout clears
 * storage and empties the back stack before showing "auth" again.
 */
package com.cyvoza.ui.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.cyvoza.data.local.TokenStore
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.ui.auth.AuthScreen
import com.cyvoza.ui.common.UpdateDialog
import com.cyvoza.ui.messages.MessagesScreen
import com.cyvoza.ui.profile.ProfileScreen
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.PrimaryContainer
import com.cyvoza.ui.theme.Surface

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * List order is the order of items in the bar. Each route string must also be registered as a
 * composable in the NavHost below, because a tap navigates by that exact string.
 */
private val bottomNavTabs = listOf(
    BottomTab("首页", "home", Icons.Filled.Home, Icons.Outlined.Home),
    BottomTab("课程", "courses", Icons.Filled.School, Icons.Outlined.School),
    BottomTab("通知", "notifications", Icons.Filled.Notifications, Icons.Outlined.Notifications),
    BottomTab("论坛", "forum", Icons.Filled.Forum, Icons.Outlined.Forum),
    BottomTab("资源", "resources", Icons.Filled.Folder, Icons.Outlined.Folder),
    BottomTab("消息", "messages", Icons.Filled.Chat, Icons.Outlined.Chat),
    BottomTab("个人", "profile", Icons.Filled.Person, Icons.Outlined.Person)
)

/**
 * Any route not in this set shows the bar, including a null route before the back stack has an
 * entry.
 */
private val routesWithoutBottomBar = setOf("auth")
private val bottomNavRoutes = bottomNavTabs.map { it.route }.toSet()

@Composable
fun AppNavGraph() {
    val context = LocalContext.current
    // remember keeps one TokenStore for the life of this composition, so the startup effect and
    // both callbacks read and clear the same instance.
    val tokenStore = remember { TokenStore(context) }
    // Coroutines launched from the login and logout callbacks use this scope and are cancelled if
    // AppNavGraph leaves composition.
    val scope = rememberCoroutineScope()
    val navController = rememberNavController()
    // Resolve startDestination from saved token
    val startDestination = remember { mutableStateOf<String?>(null) }
    // userId is written by the startup effect and by the login callback, and read by the messages
    // destination. It stays empty when no id was saved.
    val userId = remember { mutableStateOf("") }
    val userName = remember { mutableStateOf("") }
    val userRole = remember { mutableStateOf("") }
    val showUpdate = remember { mutableStateOf(false) }

    // The Unit key makes this run once per entry into composition rather than on every
    // recomposition. Each firstOrNull takes the current stored value, or null if that flow ends
    // without emitting.
    LaunchedEffect(Unit) {
        val token = tokenStore.authToken.firstOrNull()
        val uid = tokenStore.userId.firstOrNull()
        val uname = tokenStore.userName.firstOrNull()
        val urole = tokenStore.userRole.firstOrNull()
        // For example, a saved token of "" or null routes to "auth" and leaves ApiClient and the
        // user fields untouched. A missing role with a valid token becomes "user".
        if (!token.isNullOrEmpty()) {
            ApiClient.token = token
            userId.value = uid ?: ""
            userName.value = uname ?: ""
            userRole.value = urole ?: "user"
            startDestination.value = "home"
        } else {
            startDestination.value = "auth"
        }
    }

    // Render nothing until the start destination is resolved
    val resolvedStart = startDestination.value ?: return

    // This state changes on every navigation, so currentRoute, the highlighted tab and the bar's
    // visibility are recomputed from the back stack each time.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    val showBottomBar = currentRoute !in routesWithoutBottomBar

    Scaffold(
        bottomBar = {
            AnimatedVisibility(
                visible = showBottomBar,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                NavigationBar(
                    containerColor = Surface,
                    contentColor = Primary
                ) {
                    // Selection is an exact string match on the route. On a route that no tab
                    // uses, such as "auth", no item is selected.
                    bottomNavTabs.forEach { tab ->
                        val selected = currentRoute == tab.route
                        NavigationBarItem(
                            selected = selected,
                            onClick = {
                                if (currentRoute != tab.route) {
                                    // The surrounding check makes a tap on the already selected
                                    // tab do nothing. launchSingleTop below additionally stops a
                                    // second copy of a tab from landing on top of itself.
                                    navController.navigate(tab.route) {
                                        // Popping to "home", which is under every tab whether the
                                        // session started there or at "auth", with saveState, plus
                                        // restoreState on arrival, keeps one back stack per tab,
                                        // so switching tabs returns to where the user left that
                                        // tab instead of stacking copies.
                                        popUpTo("home") {
                                            saveState = true
                                        }
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                }
                            },
                            icon = {
                                Icon(
                                    imageVector = if (selected) tab.selectedIcon else tab.unselectedIcon,
                                    contentDescription = tab.label
                                )
                            },
                            label = {
                                Text(
                                    text = tab.label,
                                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = Primary,
                                selectedTextColor = Primary,
                                indicatorColor = PrimaryContainer,
                                unselectedIconColor = OnSurfaceVariant,
                                unselectedTextColor = OnSurfaceVariant
                            )
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = resolvedStart,
            modifier = Modifier.padding(innerPadding)
        ) {
            // This destination exists both as the start route for a session without a token and as
            // the target of logout.
            composable("auth") {
                AuthScreen(
                    onLoginSuccess = {
                        // Re-read the saved token after login
                        scope.launch {
                            // This runs in a separate coroutine, so navigation to "home" happens
                            // before the token is read; AuthScreen has already handed it to
                            // ApiClient. The saved id fills userId for the messages screen.
                            val tok = tokenStore.authToken.first()
                            // A null or whitespace-only stored value leaves ApiClient.token as it
                            // already is rather than overwriting it.
                            if (!tok.isNullOrBlank()) ApiClient.token = tok
                            userId.value = tokenStore.userId.first() ?: ""
                        }
                        navController.navigate("home") {
                            // Removing "auth" inclusively means pressing back from "home" does not
                            // return to the login screen.
                            popUpTo("auth") { inclusive = true }
                        }
                    }
                )
            }
            // The route strings here and in the four lines below match the tab routes, so
            // selecting a tab resolves to one of these entries.
            composable("home", content = homeDestination)
            composable("courses", content = coursesDestination)
            composable("notifications", content = notificationsDestination)
            composable("forum", content = forumDestination)
            composable("resources", content = resourcesDestination)
            composable("messages") {
                // The id is read when this destination composes; the startup effect or the login
                // callback fills userId.
                MessagesScreen(currentUserId = userId.value)
            }
            composable("profile") {
                ProfileScreen(
                    onLogout = {
                        scope.launch {
                            // The clearing runs in a coroutine launched before the navigate call,
                            // so the switch to "auth" can happen before storage and the ApiClient
                            // token are actually cleared.
                            tokenStore.clearAll()
                            ApiClient.token = null
                        }
                        navController.navigate("auth") {
                            // Popping up to 0 inclusively clears the whole back stack, so "auth"
                            // becomes the only entry whichever route the session started at.
                            popUpTo(0) { inclusive = true }
                        }
                    }
                )
            }
        }
        // Show the update dialog once when the graph is composed
        LaunchedEffect(Unit) { showUpdate.value = true }
    }

    // The flag stays true until the dialog is dismissed. For example, a session that starts at
    // "auth" sees no dialog there, and the dialog first appears once login moves the route to
    // "home".
    if (showUpdate.value && currentRoute != "auth") {
        UpdateDialog(onDismiss = { showUpdate.value = false })
    }
}
