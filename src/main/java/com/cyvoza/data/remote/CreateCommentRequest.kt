/*
 * Body of a forum comment, with postId sent under the key post_id.
 */
package com.cyvoza.data.remote

import com.google.gson.annotations.SerializedName

data class CreateCommentRequest(
    @SerializedName("post_id") val postId: String,
    val content: String
)
