package com.cyvoza.data.remote

/** Registration form, sent with the backend's snake_case keys. */
data class RegisterRequest(
    val student_id: String,
    val name: String,
    val class_info: String,
    val password: String,
    val password_confirm: String
)
