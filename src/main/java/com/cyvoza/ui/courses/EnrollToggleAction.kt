/*
 * Enroll button handler that chooses its path from the is_enrolled flag of the course it was built
 * with. An enrolled course is dropped and any other course is enrolled, and both paths get the
 * shared course list and detail state.
 */
package com.cyvoza.ui.courses

import androidx.compose.runtime.MutableState

import com.cyvoza.data.remote.CourseDto

import kotlinx.coroutines.CoroutineScope

internal class EnrollToggleAction(
    private val course: CourseDto,
    private val scope: CoroutineScope,
    private val courses: MutableState<List<CourseDto>>,
    private val detailCourse: MutableState<CourseDto?>
) : () -> Unit {
    override fun invoke() {
        if (course.is_enrolled) {
            dropCourse(scope, courses, detailCourse, course)
        } else {
            enrollCourse(scope, courses, detailCourse, course)
        }
    }
}
