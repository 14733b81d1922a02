/*
 * Course counts for the home screen's stat cards; any missing count parses as zero.
 */
package com.cyvoza.data.remote

data class CourseStats(
    val total: Int = 0,
    val enrolled: Int = 0,
    val upcoming: Int = 0,
    val ended: Int = 0
)
