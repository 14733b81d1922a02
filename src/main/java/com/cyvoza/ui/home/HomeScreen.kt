/*
 * Fetches the user, course counts and latest notifications in one request, then shows them as a
 * greeting banner, four stat cards and a notification list. itemContentLambda receives
 * selectedNotification; a non-null value opens NotificationDetailDialog, and dismissing the dialog
 * clears it.
 */
package com.cyvoza.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.CourseStats
import com.cyvoza.data.remote.NotificationDto
import com.cyvoza.data.remote.UserDto
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.common.LoadStateBox
import com.cyvoza.ui.notifications.NotificationDetailDialog
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.Surface
import kotlinx.coroutines.launch

/**
 * user and stats start as empty defaults but are never shown before a successful load, because
 * isLoading starts true and a failure shows the error instead.
 */
@Composable
fun HomeScreen() {
    val scope = rememberCoroutineScope()
    var user by remember { mutableStateOf(UserDto()) }
    var stats by remember { mutableStateOf(CourseStats()) }
    var notifications by remember { mutableStateOf<List<NotificationDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    val selectedNotification = remember { mutableStateOf<NotificationDto?>(null) }

    // On success the user, stats and notifications are replaced from the same response. On failure
    // they keep their last values behind the error.
    fun load() {
        scope.launch {
            isLoading = true
            errorMsg = null
            safeApiCall { fetchHome() }
                .onSuccess { body ->
                    val data = body.getAsJsonObject("data")
                    user = gsonParser.fromJson(data.get("user"), UserDtoToken().type)
                    stats = gsonParser.fromJson(data.get("course_stats"), CourseStatsToken().type)
                    notifications = gsonParser.fromJson(data.get("notifications"), NotificationListToken().type)
                }
                .onFailure { errorMsg = it.message ?: "加载失败" }
            isLoading = false
        }
    }
    // Loads once on first composition; after that, only the retry button reloads.
    LaunchedEffect(Unit) { load() }

    // isEmpty is always false and the empty text is blank, so after a successful load the content
    // shows even when there are no notifications.
    LoadStateBox(isLoading, errorMsg, false, "", { load() }, Modifier.background(Background)) {
        Column(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxWidth().background(Primary).padding(20.dp)) {
                Text("你好，${user.name}", color = OnPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("班级：${user.classInfo}", color = OnPrimary.copy(alpha = 0.85f), fontSize = 14.sp)
            }
            // weight(1f) on each of the four cards splits the row into equal quarters.
            Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatCard("全部课程", stats.total, Modifier.weight(1f))
                StatCard("已选课程", stats.enrolled, Modifier.weight(1f))
                StatCard("即将开始", stats.upcoming, Modifier.weight(1f))
                StatCard("已结束", stats.ended, Modifier.weight(1f))
            }
            Text("最新通知", Modifier.padding(horizontal = 16.dp), fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // Read once, so the count, key, content type and item builder all use the same list.
            val list = notifications
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(
                    count = list.size,
                    key = ItemKeyLambda({ it.id }, list),
                    contentType = ItemContentTypeLambda(NullItemKey, list),
                    itemContent = itemContentLambda(list, selectedNotification)
                )
            }
        }
    }

    // The dialog shows while a notification is selected; its dismiss callback clears the
    // selection.
    selectedNotification.value?.let { NotificationDetailDialog(it) { selectedNotification.value = null } }
}

/**
 * One count centred above its label inside a card; the caller's modifier sets its width.
 */
@Composable
private fun StatCard(label: String, value: Int, modifier: Modifier) {
    Card(modifier, shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Surface)) {
        Column(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("$value", color = Primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(label, color = OnSurfaceVariant, fontSize = 12.sp)
        }
    }
}
