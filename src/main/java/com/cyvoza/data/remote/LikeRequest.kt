package com.cyvoza.data.remote

/** target_type is "post" or "resource". */
data class LikeRequest(val target_type: String, val target_id: String)
