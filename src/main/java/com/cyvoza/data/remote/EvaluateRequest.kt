package com.cyvoza.data.remote

/**
 * Answers of the lecture evaluation: q1 the lecture day, q2 the lecturer, q3 the committee member,
 * q4 and q5 ratings ("1" to "5"), q6 to q9 optional free text.
 */
data class EvaluateRequest(
    val q1: String,
    val q2: String,
    val q3: String,
    val q4: String,
    val q5: String,
    val q6: String = "",
    val q7: String = "",
    val q8: String = "",
    val q9: String = ""
)
