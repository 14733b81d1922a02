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
internal object `ComposableSingletons$NotificationsScreenKt` {
  /**
   * Held in a singleton so the same lambda instance is reused on every recomposition instead of
   * being rebuilt.
   */
  internal val lambda59477394: @Composable () -> Unit = {
    Text(text = "通知中心", fontWeight = FontWeight.Bold)
  }

  /**
   * Top bar pairs the primary container colour with onPrimary so the bold title stays legible
   * against it.
   */
  internal val lambda871616718: @Composable () -> Unit = {
    TopAppBar(
      title = lambda59477394,
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = Primary,
        titleContentColor = OnPrimary
      )
    )
  }

  internal val lambda1184755370: @Composable RowScope.() -> Unit = {
    Text(text = "重试")
  }

  internal val lambda297280610: @Composable () -> Unit = {
  }

  internal val lambda2104655519: @Composable RowScope.() -> Unit = {
    Text(text = "关闭", color = OnSurfaceVariant)
  }
}
