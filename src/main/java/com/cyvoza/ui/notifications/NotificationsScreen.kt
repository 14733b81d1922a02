/*
 * Shows the notification list with loading, error, empty and retry states, and a detail dialog for
 * one chosen notification. load() launches a fetch in the screen's scope, runs once on first
 * composition and again on each retry. Two shared states, the selected notification and a show
 * flag, link the list items to the dialog at the end of NotificationsScreen. The dialog first
 * shows the notification as listed and then replaces it with the version from the detail endpoint.
 */
package com.cyvoza.ui.notifications

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.NotificationDto
import com.cyvoza.data.remote.PaginatedData
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.common.LoadStateBox
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Surface
import kotlinx.coroutines.launch

@Composable
fun NotificationsScreen() {
    val scope = rememberCoroutineScope()
    var notifications by remember { mutableStateOf<List<NotificationDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    val selectedNotification = remember { mutableStateOf<NotificationDto?>(null) }
    val showDetailDialog = remember { mutableStateOf(false) }

    // Each call starts a new coroutine. It sets the loading flag and clears the old error first so
    // LoadStateBox shows progress, and it drops the flag after either outcome.
    fun load() {
        scope.launch {
            isLoading = true
            errorMsg = null
            safeApiCall { fetchNotifications() }
                .onSuccess { body ->
                    val page: PaginatedData<NotificationDto> =
                        gsonParser.fromJson(body.get("data"), NotificationPageType().type)
                    // Only the page's items are kept; the other paging fields of PaginatedData are
                    // not used.
                    notifications = page.items
                }
                .onFailure { errorMsg = it.message ?: "加载失败" }
            isLoading = false
        }
    }
    // Keyed on Unit, so this runs on first composition only; later reloads come from the retry
    // action.
    LaunchedEffect(Unit) { load() }

    Scaffold(topBar = ComposableSingletonsNotificationsScreen.notificationCenterAppBar, containerColor = Background) { padding ->
        LoadStateBox(
            isLoading, errorMsg, notifications.isEmpty(), "暂无通知", { load() }, Modifier.padding(padding),
            retryContent = ComposableSingletonsNotificationsScreen.retryLabel
        ) {
            // The list is read once so the item count, the keys and the item content all use the
            // same snapshot.
            val list = notifications
            // The selection and show-flag states are handed to the item content; the detail dialog
            // at the end of the screen reads the same two states.
            val itemContent = NotificationItemContent(list, selectedNotification, showDetailDialog)
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Items are keyed by notification id, so ids in one page must be unique for the
                // lazy list.
                items(
                    count = list.size,
                    key = ItemKeyLambda({ it.id }, list),
                    contentType = ItemContentTypeLambda(ItemsDefaultKey, list)
                ) { index -> itemContent.Content(index) }
            }
        }
    }

    val selected = selectedNotification.value
    // The dialog needs both the flag and a selection. Dismissing clears only the flag, so the last
    // selection stays stored until another one replaces it.
    if (showDetailDialog.value && selected != null) {
        NotificationDetailDialog(selected) { showDetailDialog.value = false }
    }
}

/** One notification in a list: title, author, time and the start of the content. */
@Composable
internal fun NotificationCard(notification: NotificationDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Surface)
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(notification.title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Spacer(Modifier.height(4.dp))
            Text("${notification.author} · ${notification.created_at}", fontSize = 12.sp, color = OnSurfaceVariant)
            Spacer(Modifier.height(6.dp))
            // Only a two-line preview with an ellipsis is shown; the full text is in the detail
            // dialog.
            Text(notification.content, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The whole notification, refreshed from the detail endpoint once shown. */
@Composable
internal fun NotificationDetailDialog(notification: NotificationDto, onDismiss: () -> Unit) {
    // Keyed on the id, so a different notification resets the shown copy to the one passed in
    // instead of keeping the previous detail.
    var detail by remember(notification.id) { mutableStateOf(notification) }
    LaunchedEffect(notification.id) {
        // On success the fetched notification replaces the listed copy. On failure the dialog
        // keeps showing the listed copy, which may have cut content.
        safeApiCall { ApiClient.service.getNotificationDetail(notification.id) }
            .onSuccess { detail = gsonParser.fromJson(it.get("data"), NotificationDto::class.java) }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(detail.title, fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text("${detail.author} · ${detail.created_at}", fontSize = 12.sp, color = OnSurfaceVariant)
                Spacer(Modifier.height(8.dp))
                Text(detail.content, fontSize = 14.sp)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsNotificationsScreen.closeLabel) },
        dismissButton = ComposableSingletonsNotificationsScreen.emptyContent
    )
}
