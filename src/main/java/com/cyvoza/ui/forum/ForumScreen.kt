/*
 * Lists forum posts, lets the user like them, opens a post with its comments, and composes new
 * posts with uploaded media. ForumScreen owns the post list, and every like goes through its like,
 * which writes the server's count back into posts. The detail dialog looks up its post in that
 * list by id, so a like made there shows at once. CreatePostDialog picks files, hands them to
 * upload helpers that fill in link states, then submits everything and asks ForumScreen to reload.
 */
package com.cyvoza.ui.forum

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.CommentDto
import com.cyvoza.data.remote.LikeResult
import com.cyvoza.data.remote.PaginatedData
import com.cyvoza.data.remote.PostDto
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.common.LoadStateBox
import com.cyvoza.ui.common.CommentsSection
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.Error
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.Surface
import kotlinx.coroutines.launch

/**
 * Holds the post list, the load flags, the post whose detail is open and whether the compose
 * dialog shows. The list loads on first composition and reloads after retry or a new post.
 */
@Composable
fun ForumScreen() {
    val scope = rememberCoroutineScope()
    var posts by remember { mutableStateOf<List<PostDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    var selectedPost by remember { mutableStateOf<PostDto?>(null) }
    var showCreate by remember { mutableStateOf(false) }

    // Clears the error and shows the spinner, then on success replaces posts with the page's
    // items. On failure the old posts stay behind the error.
    fun load() {
        scope.launch {
            isLoading = true
            errorMsg = null
            safeApiCall { loadForumPosts() }
                .onSuccess { body ->
                    val page: PaginatedData<PostDto> = gsonParser.fromJson(body.get("data"), ForumPostPageType().type)
                    posts = page.items
                }
                .onFailure { errorMsg = it.message ?: "加载失败" }
            isLoading = false
        }
    }
    // Sends the toggle and copies the server's liked flag and count onto the post with the same
    // id. For example, a reply of liked=true, like_count=5 turns the label 点赞 4 into 已赞 5. A
    // failure leaves the list as it was and shows no message.
    fun like(post: PostDto) {
        scope.launch {
            safeApiCall { toggleForumLike(post) }.onSuccess { body ->
                val result: LikeResult = gsonParser.fromJson(body.get("data"), ForumLikeResultType().type)
                // Reads posts after the response and matches by id, so the update also lands if
                // the list was reloaded while the request ran.
                posts = posts.map {
                    if (it.id == post.id) it.copy(is_liked = result.liked, like_count = result.like_count) else it
                }
            }
        }
    }
    // The Unit key makes this load once when the screen enters composition.
    LaunchedEffect(Unit) { load() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("校园论坛", fontWeight = FontWeight.Bold) },
                actions = { TextButton(onClick = { showCreate = true }) { Text("发帖", color = OnPrimary) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Primary, titleContentColor = OnPrimary)
            )
        },
        containerColor = Background
    ) { padding ->
        LoadStateBox(isLoading, errorMsg, posts.isEmpty(), "还没有帖子", { load() }, Modifier.padding(padding)) {
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Keys each row by post id so it keeps its identity when the list is replaced;
                // Compose's lazy lists require these keys to be unique.
                items(posts, key = { it.id }) { post ->
                    PostCard(post, onClick = { selectedPost = post }, onLike = { like(post) })
                }
            }
        }
    }

    // The dialog gets the list's current copy of the post, so likes applied to posts show in it.
    // The captured selectedPost is used only when a reload no longer holds that id.
    selectedPost?.let { post -> PostDetailDialog(posts.firstOrNull { it.id == post.id } ?: post, { like(post) }) { selectedPost = null } }
    // onPostCreated carries no post, so the whole list is refetched to show the new one.
    if (showCreate) CreatePostDialog(onDismiss = { showCreate = false }, onPostCreated = { showCreate = false; load() })
}

/**
 * Summary card for one post: title, author and time, shortened content, media links and a like
 * button whose label follows is_liked.
 */
@Composable
private fun PostCard(post: PostDto, onClick: () -> Unit, onLike: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Surface)
    ) {
        Column(Modifier.padding(14.dp)) {
            Text(post.title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text("${post.author} · ${post.created_at}", fontSize = 12.sp, color = OnSurfaceVariant)
            Spacer(Modifier.height(6.dp))
            // maxLines = 3 shortens long posts in the list; the detail dialog shows the full text.
            Text(post.content, fontSize = 14.sp, maxLines = 3)
            // Uploaded media show as their links.
            if (post.image.isNotEmpty()) Text("图片：${post.image}", fontSize = 12.sp, color = Primary)
            if (post.video.isNotEmpty()) Text("视频：${post.video}", fontSize = 12.sp, color = Primary)
            if (post.attachment.isNotEmpty()) Text("附件：${post.attachment}", fontSize = 12.sp, color = Primary)
            TextButton(onClick = onLike) {
                Text(if (post.is_liked) "已赞 ${post.like_count}" else "点赞 ${post.like_count}", color = Primary)
            }
        }
    }
}

/**
 * Full post with its comments. Comments are local to the dialog and fetched when it opens or
 * switches to another post. The like button only forwards to ForumScreen, which updates the post
 * passed in here.
 */
@Composable
private fun PostDetailDialog(post: PostDto, onLike: () -> Unit, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    var comments by remember { mutableStateOf<List<CommentDto>>(emptyList()) }
    val newCommentText = remember { mutableStateOf("") }
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // A failed fetch keeps the comments already shown and sets no error; only sending reports
    // errors.
    suspend fun reloadComments() {
        safeApiCall { loadForumComments(post.id) }
            .onSuccess { comments = gsonParser.fromJson(it.get("data"), ForumCommentListType().type) }
    }
    // Keyed on post.id, not the post itself, so a like that produces a new post copy does not
    // refetch the comments.
    LaunchedEffect(post.id) { reloadComments() }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(post.title, fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text("${post.author} · ${post.created_at}", fontSize = 12.sp, color = OnSurfaceVariant)
                Spacer(Modifier.height(6.dp))
                Text(post.content)
                // Uses the same label rule as the card; the count updates here because ForumScreen
                // passes in the list's current copy.
                TextButton(onClick = onLike) {
                    Text(if (post.is_liked) "已赞 ${post.like_count}" else "点赞 ${post.like_count}", color = Primary)
                }
                // Sending reads the text straight from newCommentText. On success the field and
                // error are cleared and the comments are refetched, so the new comment appears
                // from the server's list. On failure the text stays for another try.
                CommentsSection(comments, newCommentText, errorMsg) {
                    scope.launch {
                        safeApiCall { addForumComment(post.id, newCommentText) }
                            .onSuccess { newCommentText.value = ""; errorMsg = null; reloadComments() }
                            .onFailure { errorMsg = it.message ?: "评论失败" }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭", color = OnSurfaceVariant) } }
    )
}

/**
 * All form state lives here and is lost when the dialog closes. Each picker sets uploadingType
 * before starting its upload, which disables publishing while it is set. The upload helpers
 * receive the link, message and uploadingType states to fill in.
 */
@Composable
private fun CreatePostDialog(onDismiss: () -> Unit, onPostCreated: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val title = remember { mutableStateOf("") }
    val content = remember { mutableStateOf("") }
    // Either "plain" or "markdown", chosen by the chips below and passed to sendCreatePost.
    val format = remember { mutableStateOf("plain") }
    val imageUrl = remember { mutableStateOf("") }
    val videoUrl = remember { mutableStateOf("") }
    val attachUrl = remember { mutableStateOf("") }
    val uploadMsg = remember { mutableStateOf("") }
    // Label of the upload in progress, or empty when there is none; a non-empty value disables the
    // publish button.
    val uploadingType = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf("") }

    // GetContent returns null when the picker is cancelled, and then nothing is uploaded. All
    // three pickers share uploadMsg and uploadingType, so a later pick replaces the label of an
    // earlier one.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            uploadingType.value = "图片"
            scope.launch { pickImageAndUpload(uri, context, imageUrl, uploadMsg, uploadingType) }
        }
    }
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            uploadingType.value = "视频"
            scope.launch { uploadPickedVideo(uri, context, videoUrl, uploadMsg, uploadingType) }
        }
    }
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            uploadingType.value = "文件"
            scope.launch { pickFileAndUpload(uri, context, attachUrl, uploadMsg, uploadingType) }
        }
    }

    // The fields, format chips, pickers, upload texts and error scroll together inside the dialog
    // body.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("发布帖子", fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("标题") })
                OutlinedTextField(content.value, { content.value = it }, Modifier.fillMaxWidth(), label = { Text("内容") })
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(format.value == "plain", { format.value = "plain" }, { Text("纯文本") })
                    FilterChip(format.value == "markdown", { format.value = "markdown" }, { Text("Markdown") })
                }
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The MIME filter given to each launcher narrows what the system picker
                    // offers; the file button accepts any type.
                    OutlinedButton(onClick = { pickImage.launch("image/*") }) { Text("图片") }
                    OutlinedButton(onClick = { pickVideo.launch("video/*") }) { Text("视频") }
                    OutlinedButton(onClick = { pickFile.launch("*/*") }) { Text("文件") }
                }
                if (uploadingType.value.isNotEmpty()) Text("正在上传：${uploadingType.value}", fontSize = 13.sp)
                if (uploadMsg.value.isNotEmpty()) Text(uploadMsg.value, fontSize = 13.sp, color = Primary)
                // Each link appears once its upload helper has filled the state, showing what will
                // be attached.
                if (imageUrl.value.isNotEmpty()) Text("图片：${imageUrl.value}", fontSize = 12.sp)
                if (videoUrl.value.isNotEmpty()) Text("视频：${videoUrl.value}", fontSize = 12.sp)
                if (attachUrl.value.isNotEmpty()) Text("附件：${attachUrl.value}", fontSize = 12.sp)
                if (errorMsg.value.isNotEmpty()) Text(errorMsg.value, color = Error, fontSize = 13.sp)
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    isSubmitting.value = true
                    errorMsg.value = ""
                    scope.launch {
                        // isSubmitting is set and the error cleared before the coroutine starts,
                        // so the button turns disabled as soon as it recomposes. sendCreatePost
                        // receives every field state, plus onPostCreated, isSubmitting and
                        // errorMsg, so it can report back.
                        sendCreatePost(title, content, format, imageUrl, videoUrl, attachUrl, onPostCreated, isSubmitting, errorMsg)
                    }
                },
                enabled = !isSubmitting.value && uploadingType.value.isEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) { Text("发布") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消", color = OnSurfaceVariant) } }
    )
}
