/*
 * Renders one lazy-list entry as a ResourceCard whose click selects that resource. ResourceItem
 * holds the shared detail states and the coroutine scope, and passes them to each
 * SelectResourceAction it builds.
 */
package com.cyvoza.ui.resources

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.cyvoza.data.remote.CommentDto
import com.cyvoza.data.remote.ResourceDto
import kotlinx.coroutines.CoroutineScope

internal class ResourceItem(
    private val items: List<Any>,
    private val scope: CoroutineScope,
    private val selectedResourceState: MutableState<ResourceDto?>,
    private val detailContentState: MutableState<ResourceDto?>,
    private val detailCommentsState: MutableState<List<CommentDto>>,
    private val newCommentTextState: MutableState<String>,
    private val isDetailLoadingState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Every element of items must be a ResourceDto, because any other element makes this cast
        // throw ClassCastException.
        val dto = items[index] as ResourceDto
        // The click handler is kept across recompositions until the resource or scope changes
        val onClick = remember(dto, scope) {
            // All the states passed in are shared across rows, so a click on any row replaces the
            // selection and detail left by an earlier click.
            SelectResourceAction(
                resource = dto,
                selectedResourceState = selectedResourceState,
                detailContentState = detailContentState,
                detailCommentsState = detailCommentsState,
                newCommentTextState = newCommentTextState,
                scope = scope,
                isDetailLoadingState = isDetailLoadingState,
            )
        }
        ResourceCard(
            resource = dto,
            onClick = onClick,
        )
    }
}
