/*
 * Holds composable lambdas as single shared instances, so a notifications screen can pass the same
 * title, app bar, labels and blank slot on every recomposition instead of creating new lambdas
 * each time. The app bar reuses the title lambda and colours its container and title with the
 * theme's Primary and OnPrimary.
 */
package com.cyvoza.ui.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary

@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsNotificationsScreen {
  internal val notificationCenterTitle: @Composable () -> Unit = {
    Text(text = "通知中心", fontWeight = FontWeight.Bold)
  }

  internal val notificationCenterAppBar: @Composable () -> Unit = {
    TopAppBar(
      title = notificationCenterTitle,
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = Primary,
        titleContentColor = OnPrimary
      )
    )
  }

  /**
   * The RowScope receiver lets this lambda fill slots whose content is laid out as a row.
   */
  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(text = "重试")
  }

  /**
   * Draws nothing, for slots that must be filled but should stay blank.
   */
  internal val emptyContent: @Composable () -> Unit = {
  }

  /**
   * Drawn in OnSurfaceVariant, so it looks quieter than the retry label, which keeps the default
   * text colour.
   */
  internal val closeLabel: @Composable RowScope.() -> Unit = {
    Text(text = "关闭", color = OnSurfaceVariant)
  }
}
