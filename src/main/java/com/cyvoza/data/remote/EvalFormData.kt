package com.cyvoza.data.remote

/** Lecture days open for evaluation (evaluate/form.php; its past evaluations are read beside it). */
data class EvalFormData(
    val lecture_days: List<String> = emptyList()
)
