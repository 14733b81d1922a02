/*
 * Renders the course at a given index of items as a CourseCard inside a lazy list. Clicking the
 * card opens the course through SelectCourseAction, and the enroll button goes through
 * EnrollToggleAction. Both handlers share the screen's selection, detail, loading and course-list
 * states.
 */
package com.cyvoza.ui.courses

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.cyvoza.data.remote.CourseDto

import kotlinx.coroutines.CoroutineScope

class CourseItemContent(
    private val items: List<CourseDto>,
    private val coroutineScope: CoroutineScope,
    private val selectedCourse: MutableState<CourseDto?>,
    private val detailCourse: MutableState<CourseDto?>,
    private val isDetailLoading: MutableState<Boolean>,
    private val courses: MutableState<List<CourseDto>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        // Keyed on dto and coroutineScope, so a recomposition reuses the same handler until either
        // one changes.
        val onClick = remember(dto, coroutineScope) {
            SelectCourseAction(dto, selectedCourse, detailCourse, coroutineScope, isDetailLoading)
        }
        val onToggleEnroll = remember(dto, coroutineScope) {
            EnrollToggleAction(dto, coroutineScope, courses, detailCourse)
        }
        CourseCard(
            course = dto,
            onClick = onClick,
            onToggleEnroll = onToggleEnroll
        )
    }
}
