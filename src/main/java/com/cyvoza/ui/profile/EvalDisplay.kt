/*
 * Turns stored evaluation answers into display text: questions 1 to 3 show their own text, and
 * questions 4 and 5 map a rating digit to its label, e.g. "4" to 满意.
 */
package com.cyvoza.ui.profile

/** Display texts of the stored answers to questions 1-5; an unanswered question shows NOT_ANSWERED. */
private const val NOT_ANSWERED = "未作答"

private val ratingTexts = mapOf("5" to "非常满意", "4" to "满意", "3" to "一般", "2" to "不满意", "1" to "非常不满意")

internal fun displayQ1(value: String?): String = value?.takeIf { it.isNotBlank() } ?: NOT_ANSWERED

internal fun displayQ2(value: String?): String = value?.takeIf { it.isNotBlank() } ?: NOT_ANSWERED

internal fun displayQ3(value: String?): String = value?.takeIf { it.isNotBlank() } ?: NOT_ANSWERED

/**
 * A value not in the map, including a blank string, is shown as it is rather than as NOT_ANSWERED.
 */
internal fun displayQ4(value: String?): String = value?.let { ratingTexts[it] ?: it } ?: NOT_ANSWERED

internal fun displayQ5(value: String?): String = value?.let { ratingTexts[it] ?: it } ?: NOT_ANSWERED
