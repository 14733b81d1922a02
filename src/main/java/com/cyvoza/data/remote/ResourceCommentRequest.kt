/*
 * Body for posting a comment on the resource named by resource_id.
 */
package com.cyvoza.data.remote

data class ResourceCommentRequest(val resource_id: String, val content: String)
