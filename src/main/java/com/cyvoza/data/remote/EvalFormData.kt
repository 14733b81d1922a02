package com.cyvoza.data.remote

/** Lecture days open for evaluation, and the user's past evaluations (keys q1 to q9, created_at). */
data class EvalFormData(
    val lecture_days: List<String> = emptyList(),
    val evaluations: List<Map<String, String>> = emptyList()
)
