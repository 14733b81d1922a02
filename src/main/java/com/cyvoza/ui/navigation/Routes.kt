/*
 * Route strings are compile-time constants so destinations can be matched by string; each value
 * must stay unique to resolve distinctly.
 */
package com.cyvoza.ui.navigation

/** Route names used by the navigation graph. */
object Routes {
    const val AUTH          = "auth"
    const val HOME          = "home"
    const val COURSES       = "courses"
    const val NOTIFICATIONS = "notifications"
    const val PROFILE       = "profile"
    const val MESSAGES      = "messages"
    const val RESOURCES     = "resources"
    const val FORUM         = "forum"
}
