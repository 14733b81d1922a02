/*
 * Shows a list of learning resources loaded from the server and a detail dialog for the chosen
 * one, where the user can like it and post comments. The screen keeps its state in remembered
 * Compose values: the list and its load state drive LoadStateBox, and the detail states are handed
 * to ResourceItem and loadDetail, which fill them from coroutines in the screen's scope. The
 * dialog appears whenever selectedResource is non-null and reads detailContent and detailComments.
 * A like or comment writes its server result back into these same states, so the dialog and the
 * list card show the same numbers.
 */
package com.cyvoza.ui.resources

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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.CommentDto
import com.cyvoza.data.remote.LikeResult
import com.cyvoza.data.remote.PaginatedData
import com.cyvoza.data.remote.ResourceDto
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.common.LoadStateBox
import com.cyvoza.ui.common.CommentsSection
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.Surface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ResourcesScreen() {
    val scope = rememberCoroutineScope()
    // Replaced as a whole after each successful load or like, never changed in place, so Compose
    // sees a new list and recomposes.
    var resources by remember { mutableStateOf<List<ResourceDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    // Non-null means the detail dialog is open; clearing it closes the dialog but leaves
    // detailContent and detailComments as they were.
    val selectedResource = remember { mutableStateOf<ResourceDto?>(null) }
    val detailContent = remember { mutableStateOf<ResourceDto?>(null) }
    val detailComments = remember { mutableStateOf<List<CommentDto>>(emptyList()) }
    val newCommentText = remember { mutableStateOf("") }
    val isDetailLoading = remember { mutableStateOf(false) }
    var detailError by remember { mutableStateOf<String?>(null) }

    // Local function, so both the first-load effect and the retry button of LoadStateBox run the
    // same request.
    fun load() {
        scope.launch {
            // Clears any earlier error before the request, so a retry that succeeds does not keep
            // showing the old message.
            isLoading = true
            errorMsg = null
            safeApiCall { fetchResources() }
                .onSuccess { body ->
                    val page: PaginatedData<ResourceDto> = gsonParser.fromJson(body.get("data"), PaginatedResourceTypeToken().type)
                    // Only the items of the page are kept; any other paging fields in
                    // PaginatedData are dropped here.
                    resources = page.items
                }
                .onFailure { errorMsg = it.message ?: "加载失败" }
            // Reached after either outcome, so the spinner always stops once the call has
            // returned.
            isLoading = false
        }
    }
    // Keyed on Unit, so the list is fetched once when the screen enters composition and not on
    // each recomposition.
    LaunchedEffect(Unit) { load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("学习资源", fontWeight = FontWeight.Bold) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Primary, titleContentColor = OnPrimary)
            )
        },
        containerColor = Background
    ) { padding ->
        LoadStateBox(isLoading, errorMsg, resources.isEmpty(), "暂无资源", { load() }, Modifier.padding(padding)) {
            // The list is widened to List<Any> for the lookups below, so the key lambda casts each
            // entry back to ResourceDto to read its id.
            val list: List<Any> = resources
            // ResourceItem is given the detail states so that an item can open the dialog and fill
            // it.
            val item = ResourceItem(list, scope, selectedResource, detailContent, detailComments, newCommentText, isDetailLoading)
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(
                    count = list.size,
                    key = ItemKeyLookup({ (it as ResourceDto).id }, list),
                    contentType = ItemContentTypeLookup(DefaultItemKey, list)
                ) { i -> item(this, i) }
            }
        }
    }

    if (selectedResource.value != null) {
        // Null until the detail request has answered, so the title falls back to the summary held
        // in selectedResource.
        val resource = detailContent.value
        AlertDialog(
            onDismissRequest = { selectedResource.value = null },
            title = { Text(resource?.title ?: selectedResource.value!!.title, fontWeight = FontWeight.Bold) },
            text = {
                if (isDetailLoading.value || resource == null) {
                    // Shown while loading and also while no detail has arrived, so a detail that
                    // never arrives leaves the spinner on screen.
                    CircularProgressIndicator(color = Primary)
                } else {
                    // The body scrolls on its own, because long descriptions and comment lists can
                    // be taller than the dialog.
                    Column(Modifier.verticalScroll(rememberScrollState())) {
                        Text("${resource.category} · ${resource.author}", fontSize = 12.sp, color = OnSurfaceVariant)
                        Spacer(Modifier.height(6.dp))
                        Text(resource.description)
                        // The link line is left out for an empty url instead of showing an empty
                        // label.
                        if (resource.url.isNotEmpty()) Text("链接：${resource.url}", fontSize = 12.sp, color = Primary)
                        TextButton(onClick = {
                            scope.launch {
                                // No onFailure is attached, so a failed like leaves both the
                                // dialog and the list unchanged and shows no message.
                                safeApiCall { toggleLikeRequest(resource) }.onSuccess { body ->
                                    val r: LikeResult = gsonParser.fromJson(body.get("data"), LikeResultTypeToken().type)
                                    // The liked flag and count come from the server reply, not
                                    // from flipping the local values. For example, a reply of
                                    // liked=true and like_count=5 is shown as 5 even if the old
                                    // local count was 3.
                                    val updated = resource.copy(is_liked = r.liked, like_count = r.like_count)
                                    detailContent.value = updated
                                    // The same id is replaced in the list, so the card behind the
                                    // dialog shows the new count once the dialog closes.
                                    resources = resources.map { if (it.id == updated.id) updated else it }
                                }
                            }
                        }) {
                            // The label reads from the composed resource. It changes after a like
                            // because detailContent gets a new copy, which recomposes the dialog.
                            Text(if (resource.is_liked) "已赞 ${resource.like_count}" else "点赞 ${resource.like_count}", color = Primary)
                        }
                        CommentsSection(detailComments.value, newCommentText, detailError) {
                            scope.launch {
                                // The text is trimmed before sending. Any check for empty text is
                                // left to CommentsSection or the server.
                                safeApiCall { postResourceComment(resource, newCommentText.value.trim()) }
                                    .onSuccess {
                                        // The input is cleared only after the server accepts the
                                        // comment. On failure the typed text stays so it can be
                                        // sent again.
                                        newCommentText.value = ""
                                        detailError = null
                                        // The whole comment list is fetched again instead of
                                        // adding the new comment locally. If that fetch fails, the
                                        // old list stays.
                                        safeApiCall { fetchResourceComments(resource.id) }.onSuccess { body ->
                                            detailComments.value = gsonParser.fromJson(body.get("data"), CommentListTypeToken().type)
                                        }
                                    }
                                    .onFailure { detailError = it.message ?: "评论失败" }
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { selectedResource.value = null }) { Text("关闭", color = OnSurfaceVariant) } }
        )
    }
}

/**
 * One list card: the whole card is clickable, and the description is cut to two lines, while the
 * dialog shows it in full.
 */
@Composable
internal fun ResourceCard(resource: ResourceDto, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Surface)
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(resource.title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text("${resource.category} · ${resource.author}", fontSize = 12.sp, color = OnSurfaceVariant)
            Text(resource.description, fontSize = 14.sp, maxLines = 2)
            Text("赞 ${resource.like_count}", fontSize = 12.sp, color = Primary)
        }
    }
}

/**
 * Fills the detail dialog for one resource id. It fetches the detail first and the comments
 * second, one after the other in a single coroutine. Each success replaces its state, and a
 * failure keeps the value that was there before. The loading flag is cleared only after both calls
 * have returned.
 */
internal fun loadDetail(
    scope: CoroutineScope,
    isDetailLoadingState: MutableState<Boolean>,
    detailContentState: MutableState<ResourceDto?>,
    detailCommentsState: MutableState<List<CommentDto>>,
    resourceId: String
) {
    scope.launch {
        isDetailLoadingState.value = true
        safeApiCall { fetchResourceDetail(resourceId) }
            .onSuccess { detailContentState.value = gsonParser.fromJson(it.get("data"), ResourceTypeToken().type) }
        safeApiCall { fetchResourceComments(resourceId) }
            .onSuccess { detailCommentsState.value = gsonParser.fromJson(it.get("data"), CommentListTypeToken().type) }
        isDetailLoadingState.value = false
    }
}
