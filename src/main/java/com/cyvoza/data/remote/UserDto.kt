/*
 * Holds one user record; Gson fills it from JSON, and absent fields keep these defaults.
 */
package com.cyvoza.data.remote

import com.google.gson.annotations.SerializedName

data class UserDto(
    val id: String = "",
    val name: String = "",
    @SerializedName("class") val classInfo: String = "",
    val role: String = "user",
    val created_at: String = ""
)
