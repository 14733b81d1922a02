/*
 * Wraps composable content in Material 3 with one fixed light color scheme built from the palette
 * in Color.kt.
 */
package com.cyvoza.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Created once, when the file is first loaded; slots not listed here, such as tertiary, keep
 * lightColorScheme's defaults.
 */
private val LightColorScheme = lightColorScheme(
    primary            = Primary,
    onPrimary          = OnPrimary,
    primaryContainer   = PrimaryContainer,
    onPrimaryContainer = OnPrimaryContainer,
    secondary          = Secondary,
    onSecondary        = OnSecondary,
    secondaryContainer = SecondaryContainer,
    onSecondaryContainer = OnSecondaryContainer,
    background         = Background,
    onBackground       = OnBackground,
    surface            = Surface,
    onSurface          = OnSurface,
    surfaceVariant     = SurfaceVariant,
    onSurfaceVariant   = OnSurfaceVariant,
    error              = Error,
    onError            = OnError,
    errorContainer     = ErrorContainer,
    onErrorContainer   = OnErrorContainer,
    outline            = Outline,
    outlineVariant     = OutlineVariant,
)

/**
 * No dark or dynamic scheme is chosen, so the same light colors apply whatever the system setting.
 */
@Composable
fun CaucTheme(content: @Composable () -> Unit) {
    // Typography and shapes stay at MaterialTheme defaults; only the color scheme is overridden.
    MaterialTheme(
        colorScheme = LightColorScheme,
        content     = content
    )
}
