/*
 * Like state after a toggle, copied onto the matching post's fields.
 */
package com.cyvoza.data.remote

data class LikeResult(val liked: Boolean = false, val like_count: Int = 0)
