/*
 * Captures the full generic type List<CommentDto> so Gson can deserialize comment arrays.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.CommentDto
import com.google.gson.reflect.TypeToken

internal class CommentListTypeToken : TypeToken<List<CommentDto>>()
