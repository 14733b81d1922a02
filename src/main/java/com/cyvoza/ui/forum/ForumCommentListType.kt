/*
 * Gson TypeToken that keeps List<CommentDto>'s element type for deserialization.
 */
package com.cyvoza.ui.forum

import com.cyvoza.data.remote.CommentDto
import com.google.gson.reflect.TypeToken

class ForumCommentListType : TypeToken<List<CommentDto>>()
