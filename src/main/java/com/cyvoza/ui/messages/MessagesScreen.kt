/*
 * Shows a message centre with three tabs: system and like messages as read-only lists, and private
 * chats as a conversation list that opens into a chat view. All screen state lives in remembered
 * states inside MessagesScreen, and a LaunchedEffect keyed on the tab and view state loads the
 * current tab's list and then refreshes the per-tab unread counts. A conversation is opened
 * through startChat, from the list or the user search dialog, which switches viewState to CHAT.
 * The chat view then takes over the whole screen until back sets it to LIST, and that change
 * reloads the list. The suspend helpers at the end each set a loading flag, fetch one list through
 * safeApiCall, parse its data field with Gson and clear the flag.
 */
package com.cyvoza.ui.messages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.local.TokenStore
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.ConversationDto
import com.cyvoza.data.remote.MessageDto
import com.cyvoza.data.remote.UserDto
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurface
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.Surface
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * Tab titles are read with !! when the tabs are drawn, so every MessageTab entry must have a key
 * here or composing the tab row throws.
 */
private val tabLabels = mapOf(MessageTab.SYSTEM to "系统", MessageTab.LIKES to "点赞", MessageTab.CHAT to "私信")

@Composable
fun MessagesScreen(currentUserId: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts from the passed id and is kept in a state, so ChatView's left/right split and the
    // search filter always read the latest value.
    val myUserId = remember { mutableStateOf(currentUserId) }
    var tab by remember { mutableStateOf(MessageTab.SYSTEM) }
    var viewState by remember { mutableStateOf(MsgViewState.LIST) }
    var listMsgs by remember { mutableStateOf<List<MessageDto>>(emptyList()) }
    // Unread counts keyed by the lowercase tab name, e.g. "likes" for MessageTab.LIKES; a missing
    // key counts as 0.
    var unread by remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    // These are kept as MutableState objects rather than delegated vars because they are handed to
    // suspend helpers, which write results and loading flags straight into them.
    val convos = remember { mutableStateOf<List<ConversationDto>>(emptyList()) }
    val convoLoading = remember { mutableStateOf(false) }
    val currentConvo = remember { mutableStateOf<ConversationDto?>(null) }
    val msgs = remember { mutableStateOf<List<MessageDto>>(emptyList()) }
    val chatLoading = remember { mutableStateOf(false) }
    val input = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    var showSearch by remember { mutableStateOf(false) }

    // The id saved by TokenStore is followed as well, so the screen keeps up with the stored session.
    LaunchedEffect(Unit) { TokenStore.getInstance(context).userId.collect(MyUserIdCollector(myUserId)) }
    // On success the whole map is replaced by the parsed data; on failure the previous counts stay
    // on screen.
    suspend fun reloadUnread() {
        safeApiCall { ApiClient.service.getUnreadCounts() }.onSuccess {
            unread = gsonParser.fromJson(it.get("data"), object : TypeToken<Map<String, Int>>() {}.type)
        }
    }
    // Reruns whenever the tab changes or the view returns from CHAT to LIST, so leaving a chat
    // reloads the current tab. Entering a chat restarts it too, but it stops at the first check.
    LaunchedEffect(tab, viewState) {
        if (viewState != MsgViewState.LIST) return@LaunchedEffect
        if (tab == MessageTab.CHAT) {
            reloadConvos(convoLoading, convos)
        } else {
            // Only the SYSTEM and LIKES tabs reach here, so any tab other than SYSTEM loads the
            // likes list.
            val source = if (tab == MessageTab.SYSTEM) "system" else "likes"
            safeApiCall { ApiClient.service.getMessages(source, "") }.onSuccess {
                listMsgs = gsonParser.fromJson(it.get("data"), MessageListType().type)
            }
        }
        // Runs after the list load in the same coroutine, so the counts are fetched after every
        // tab switch and every return from a chat.
        reloadUnread()
    }
    // The conversation is set and the old messages are cleared before the view switches, so
    // ChatView never shows the previous chat's messages.
    fun startChat(c: ConversationDto) {
        currentConvo.value = c
        msgs.value = emptyList()
        viewState = MsgViewState.CHAT
        // Messages are fetched only when the conversation has an id; with an empty convo_id the
        // chat opens with an empty list.
        if (c.convo_id.isNotEmpty()) scope.launch { openChat(chatLoading, msgs, c) }
    }

    // The early return skips the tab list and the search dialog entirely while chatting;
    // showSearch keeps its value and the dialog comes back on return if it was still set.
    if (viewState == MsgViewState.CHAT && currentConvo.value != null) {
        ChatView(currentConvo.value!!, msgs.value, myUserId.value, input, sending.value, chatLoading.value,
            onBack = { viewState = MsgViewState.LIST },
            onSend = { scope.launch { sendChatMessage(sending, currentConvo, input, chatLoading, msgs, convoLoading, convos) } })
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = messageCenterTitle,
                actions = { IconButton(onClick = { showSearch = true }, content = personAddIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Primary, titleContentColor = OnPrimary)
            )
        },
        containerColor = Background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Both the selected index and the drawn tabs follow the enum order, so the highlighted
            // tab matches the one clicked.
            TabRow(selectedTabIndex = tab.ordinal, containerColor = Surface, contentColor = Primary) {
                MessageTab.entries.forEach { t ->
                    val count = unread[t.name.lowercase()] ?: 0
                    Tab(selected = tab == t, onClick = { tab = t }, text = {
                        Text(if (count > 0) "${tabLabels[t]} ($count)" else tabLabels[t]!!)
                    })
                }
            }
            if (tab == MessageTab.CHAT) {
                Button(
                    onClick = { showSearch = true },
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Primary),
                    content = startChatButtonContent
                )
                // The spinner is shown above the list, so the previous conversations stay visible
                // while a reload runs.
                if (convoLoading.value) CircularProgressIndicator(Modifier.padding(16.dp), color = Primary)
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Lazy list keys must be unique, so two conversations with the same convo_id
                    // would make the list throw.
                    items(convos.value, key = { it.convo_id }) { c -> ConversationRow(c) { startChat(c) } }
                }
            } else {
                // The list is read once so that the count and the item lambda work on the same
                // snapshot during this composition.
                val list = listMsgs
                // The sender's name is shown only on the likes tab.
                val item = MessageListItem(list, showSender = tab == MessageTab.LIKES)
                // An empty list shows the placeholder text, and the LazyColumn below is still
                // composed with no items.
                if (list.isEmpty()) Text("暂无消息", Modifier.padding(16.dp), color = OnSurfaceVariant)
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(count = list.size) { i -> item(this, i) }
                }
            }
        }
    }

    if (showSearch) {
        // These states are remembered inside the if, so closing the dialog drops them and
        // reopening it starts with an empty query and no results.
        val searchRes = remember { mutableStateOf<List<UserDto>>(emptyList()) }
        val searchLoading = remember { mutableStateOf(false) }
        var query by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showSearch = false },
            title = startChatText,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(query, { query = it }, Modifier.weight(1f), placeholder = searchPlaceholder, singleLine = true)
                        // A search runs only when the button is tapped, with the query as it
                        // stands at that moment, not on every keystroke.
                        TextButton(onClick = { scope.launch { runSearch(searchRes, searchLoading, myUserId, query) } }) { Text("搜索") }
                    }
                    if (searchLoading.value) CircularProgressIndicator(color = Primary)
                    searchRes.value.forEach { u ->
                        Text("${u.name}（${u.id}）", Modifier.fillMaxWidth().clickable {
                            showSearch = false
                            // An existing conversation with that user is reused so its convo_id
                            // lets the history load. Otherwise a new ConversationDto with only the
                            // other user's id and name is opened.
                            startChat(convos.value.firstOrNull { it.other_id == u.id } ?: ConversationDto(other_id = u.id, other_name = u.name))
                        }.padding(vertical = 8.dp))
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showSearch = false }, content = closeButtonText) },
            dismissButton = emptyContent
        )
    }
}

private class MessageListType : TypeToken<List<MessageDto>>()

@Composable
private fun ConversationRow(c: ConversationDto, onClick: () -> Unit) {
    Card(
        Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Surface)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(c.other_name, fontWeight = FontWeight.Bold)
                Text(c.last_message, fontSize = 13.sp, color = OnSurfaceVariant, maxLines = 1)
                Text(c.last_time, fontSize = 11.sp, color = OnSurfaceVariant)
            }
            if (c.unread_count > 0) Text("未读 ${c.unread_count}", color = Primary, fontSize = 12.sp)
        }
    }
}

/**
 * Renders one conversation from plain values. It writes only to the input state, and leaves going
 * back and sending to the caller's callbacks.
 */
@Composable
private fun ChatView(
    convo: ConversationDto,
    msgs: List<MessageDto>,
    myUserId: String,
    input: MutableState<String>,
    sending: Boolean,
    loading: Boolean,
    onBack: () -> Unit,
    onSend: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(convo.other_name, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack, content = backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Primary, titleContentColor = OnPrimary)
            )
        },
        containerColor = Background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            if (loading) CircularProgressIndicator(Modifier.padding(16.dp), color = Primary)
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(msgs, key = { it.id }) { m ->
                    // The user's own messages stand on the right, in the primary colour.
                    val mine = m.sender_id == myUserId
                    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                        Text(
                            m.content,
                            Modifier.background(if (mine) Primary else Surface, RoundedCornerShape(10.dp)).padding(10.dp),
                            color = if (mine) OnPrimary else OnSurface
                        )
                    }
                }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(input.value, { input.value = it }, Modifier.weight(1f), placeholder = inputPlaceholder)
                Button(
                    onClick = onSend,
                    enabled = !sending && input.value.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = Primary)
                ) { Text("发送") }
            }
        }
    }
}

/** One system or like message; the sender is named where it matters (likes). */
@Composable
internal fun MessageCardContent(showSender: Boolean, dto: MessageDto) {
    Column(Modifier.padding(12.dp)) {
        if (showSender) Text(dto.sender_name, fontWeight = FontWeight.Bold, fontSize = 14.sp)
        Text(dto.content, fontSize = 14.sp)
        Text(dto.created_at, fontSize = 11.sp, color = OnSurfaceVariant)
    }
}

/**
 * Fetches the chat messages of one conversation and replaces msgs when parsing succeeds. A failed
 * call leaves the old messages, and the flag is cleared once the call returns.
 */
suspend fun loadChat(chatLoading: MutableState<Boolean>, msgs: MutableState<List<MessageDto>>, convoId: String) {
    chatLoading.value = true
    safeApiCall { ApiClient.service.getMessages("chat", convoId) }
        .onSuccess { msgs.value = gsonParser.fromJson(it.get("data"), MessageListType().type) }
    chatLoading.value = false
}

/**
 * Replaces the whole conversation list with the parsed data on success and keeps the old list on
 * failure, then clears the loading flag.
 */
suspend fun loadConvo(convoLoading: MutableState<Boolean>, convos: MutableState<List<ConversationDto>>) {
    convoLoading.value = true
    safeApiCall { ApiClient.service.getConversations() }
        .onSuccess { convos.value = gsonParser.fromJson(it.get("data"), object : TypeToken<List<ConversationDto>>() {}.type) }
    convoLoading.value = false
}

suspend fun search(
    searchRes: MutableState<List<UserDto>>,
    searchLoading: MutableState<Boolean>,
    myUserId: MutableState<String>,
    query: String
) {
    searchLoading.value = true
    // The query is trimmed before sending, e.g. "  li " is searched as "li".
    safeApiCall { ApiClient.service.searchUsers(query.trim()) }.onSuccess {
        val users: List<UserDto> = gsonParser.fromJson(it.get("data"), object : TypeToken<List<UserDto>>() {}.type)
        // The current user is removed from the results so a chat cannot be opened with oneself;
        // the id is read when the results arrive.
        searchRes.value = users.filter { u -> u.id != myUserId.value }
    }
    searchLoading.value = false
}
