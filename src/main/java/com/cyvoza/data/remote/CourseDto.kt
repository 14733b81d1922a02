package com.cyvoza.data.remote

/** date is yyyy-MM-dd; the server sorts courses into upcoming and ended by it. */
data class CourseDto(
    val id: String = "",
    val title: String = "",
    val teacher: String = "",
    val location: String = "",
    val date: String = "",
    val time: String = "",
    val description: String = "",
    val capacity: Int = 0,
    val enrolled_count: Int = 0,
    val is_enrolled: Boolean = false
)
