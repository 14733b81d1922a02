package com.cyvoza.data.remote

/** Body of both enroll and drop. */
data class EnrollRequest(val course_id: String)
