/*
 * Click handler that makes its resource the selected one and clears the detail states. Each call
 * sets the selection, then the detail, the comments and the draft text, in that order. It then
 * passes the scope, the loading flag, the detail states and the resource id to loadDetail.
 */
package com.cyvoza.ui.resources

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.CommentDto
import com.cyvoza.data.remote.ResourceDto
import kotlinx.coroutines.CoroutineScope

internal class SelectResourceAction(
    private val resource: ResourceDto,
    private val selectedResourceState: MutableState<ResourceDto?>,
    private val detailContentState: MutableState<ResourceDto?>,
    private val detailCommentsState: MutableState<List<CommentDto>>,
    private val newCommentTextState: MutableState<String>,
    private val scope: CoroutineScope,
    private val isDetailLoadingState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        selectedResourceState.value = resource
        // The detail, comments and draft text are cleared before loadDetail runs, so no data from
        // an earlier resource stays paired with the new selection.
        detailContentState.value = null
        detailCommentsState.value = emptyList()
        newCommentTextState.value = ""
        loadDetail(
            scope = scope,
            isDetailLoadingState = isDetailLoadingState,
            detailContentState = detailContentState,
            detailCommentsState = detailCommentsState,
            resourceId = resource.id,
        )
    }
}
