/*
 * Holds the app's fixed palette as top-level Compose colors, and Theme.kt passes most of them into
 * a Material 3 light color scheme.
 */
package com.cyvoza.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each On-prefixed color is paired with the color of the same base name and is used for content
 * drawn on top of it.
 */
val Primary           = Color(0xFF0D7377)
val OnPrimary         = Color(0xFFFFFFFF)
val PrimaryContainer  = Color(0xFFCCF0F0)
val OnPrimaryContainer = Color(0xFF002020)

val Secondary         = Color(0xFF32A0A4)
val OnSecondary       = Color(0xFFFFFFFF)
val SecondaryContainer = Color(0xFFD4F5F5)
val OnSecondaryContainer = Color(0xFF002020)

val Background        = Color(0xFFF0F2F5)
val OnBackground      = Color(0xFF1A1C1E)

val Surface           = Color(0xFFFFFFFF)
val OnSurface         = Color(0xFF1A1C1E)
val SurfaceVariant    = Color(0xFFF5F7FA)
val OnSurfaceVariant  = Color(0xFF6B7280)

val Error             = Color(0xFFE53E3E)
val OnError           = Color(0xFFFFFFFF)
val ErrorContainer    = Color(0xFFFFDAD6)
val OnErrorContainer  = Color(0xFF410002)

val Outline           = Color(0xFFD1D5DB)
val OutlineVariant    = Color(0xFFE5E7EB)

/**
 * Success, Warning and PrimaryLight are not placed in LightColorScheme, so code must use them
 * directly rather than through MaterialTheme.colorScheme.
 */
val Success           = Color(0xFF16A34A)
val Warning           = Color(0xFFF59E0B)
val PrimaryLight      = Color(0xFF14A3A8)
