package com.cyvoza.ui.courses

import androidx.compose.runtime.MutableState

import com.cyvoza.data.remote.CourseDto

import kotlinx.coroutines.CoroutineScope

// Opens a course: selects it, clears the old detail and loads the new one.
internal class SelectCourseAction(
    private val course: CourseDto,
    private val selectedCourse: MutableState<CourseDto?>,
    private val detailCourse: MutableState<CourseDto?>,
    private val scope: CoroutineScope,
    private val isDetailLoading: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedCourse.value = course
        // Cleared before the load starts so the previous course's detail is never shown under the
        // newly selected course.
        detailCourse.value = null
        loadDetail(scope, isDetailLoading, detailCourse, course.id)
    }
}
