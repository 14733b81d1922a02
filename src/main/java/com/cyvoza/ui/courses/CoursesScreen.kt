/*
 * Shows the course list under an all, upcoming or ended filter, opens a course's details in a
 * dialog, and enrolls or drops. CoursesScreen owns the list, filter and dialog state and reloads
 * whenever the filter changes. loadDetail, enrollCourse and dropCourse take those states as
 * parameters and write back into them from coroutines in the screen's scope. Enroll and drop both
 * go through changeEnrollment, which swaps the server's updated course into the list and into the
 * open detail. Failures land in the file-level actionMessage, which the screen shows above the
 * list.
 */
package com.cyvoza.ui.courses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.CourseDto
import com.cyvoza.data.remote.PaginatedData
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.common.LoadStateBox
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.Error
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.Surface
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

/** Message of the last enroll or drop that the server refused; the screen shows it. */
private val actionMessage = mutableStateOf<String?>(null)

/**
 * selectedCourse alone decides whether the detail dialog shows; detailCourse only supplies its
 * body, and isDetailLoading tells the dialog to show a spinner meanwhile.
 */
@Composable
fun CoursesScreen() {
    val scope = rememberCoroutineScope()
    // One of "all", "upcoming" or "ended". The chips below write it, and the LaunchedEffect is
    // keyed on it.
    val selectedFilter = remember { mutableStateOf("all") }
    val courses = remember { mutableStateOf<List<CourseDto>>(emptyList()) }
    // Starts true, so the first frame shows the spinner instead of the empty text before any
    // response has come.
    var isLoading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    val selectedCourse = remember { mutableStateOf<CourseDto?>(null) }
    val detailCourse = remember { mutableStateOf<CourseDto?>(null) }
    val isDetailLoading = remember { mutableStateOf(false) }

    // Clears the old error first, so a success afterwards shows the list rather than the last
    // failure. On failure the previous list stays in courses but is hidden behind the error.
    // isLoading goes back to false after either outcome.
    fun load() {
        scope.launch {
            isLoading = true
            errorMsg = null
            safeApiCall { fetchCourses(selectedFilter) }
                .onSuccess { body ->
                    val page: PaginatedData<CourseDto> = gsonParser.fromJson(body.get("data"), CoursesPageTypeToken().type)
                    courses.value = page.items
                }
                .onFailure { errorMsg = it.message ?: "加载失败" }
            isLoading = false
        }
    }
    // Runs on first composition and again each time the filter value changes, so tapping a chip
    // refetches the list for that filter.
    LaunchedEffect(selectedFilter.value) { load() }

    Scaffold(topBar = courseCenterAppBar, containerColor = Background) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair is a filter key and its chip label; a chip is selected when its key
                // equals selectedFilter.
                listOf("all" to allLabel, "upcoming" to upcomingLabel, "ended" to endedLabel).forEach { (filter, label) ->
                    FilterChip(
                        selected = selectedFilter.value == filter,
                        onClick = { selectedFilter.value = filter },
                        label = label
                    )
                }
            }
            // actionMessage lives outside the composition, so its text stays after the screen is
            // left and reopened. Only a later successful enroll or drop clears it; loadDetail
            // failures also write here.
            actionMessage.value?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = Error, fontSize = 13.sp) }
            // isEmpty comes from the current list. After a failed load the error still wins,
            // because LoadStateBox checks the error before emptiness.
            LoadStateBox(isLoading, errorMsg, courses.value.isEmpty(), "暂无课程", { load() }, retryContent = retryButtonContent) {
                // Reading courses.value once gives the item count and the item builder the same
                // list for this composition.
                val list = courses.value
                val itemContent = CourseItemContent(list, scope, selectedCourse, detailCourse, isDetailLoading, courses)
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    items(count = list.size, contentType = ItemContentTypeAt(DefaultItemKey, list)) { i -> itemContent(this, i) }
                }
            }
        }
    }

    // The dialog opens as soon as selectedCourse is set, before the detail arrives. While
    // detailCourse is null, the title falls back to the selected course's title and the body shows
    // a spinner.
    if (selectedCourse.value != null) {
        val course = detailCourse.value
        AlertDialog(
            onDismissRequest = { selectedCourse.value = null },
            title = { Text(course?.title ?: selectedCourse.value!!.title, fontWeight = FontWeight.Bold) },
            text = {
                if (isDetailLoading.value || course == null) {
                    CircularProgressIndicator(color = Primary)
                } else {
                    Column {
                        Text("教师：${course.teacher}")
                        Text("时间：${course.date} ${course.time}")
                        Text("地点：${course.location}")
                        // Enrolled count over capacity, for example 28/30.
                        Text("人数：${course.enrolled_count}/${course.capacity}")
                        Text(if (course.is_enrolled) "已选" else "未选", color = Primary)
                        Spacer(Modifier.height(8.dp))
                        Text(course.description)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { selectedCourse.value = null }, content = closeLabel) }
        )
    }
}

/** One course: its main facts and a button that enrolls or drops by is_enrolled. */
@Composable
internal fun CourseCard(course: CourseDto, onClick: () -> Unit, onToggleEnroll: () -> Unit) {
    // The whole card is clickable for the detail, and the enroll button inside it handles its own
    // click.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Surface)
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(course.title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text("${course.teacher} · ${course.location}", fontSize = 13.sp, color = OnSurfaceVariant)
                Text("${course.date} ${course.time}", fontSize = 13.sp, color = OnSurfaceVariant)
            }
            // An enrolled course gets the outlined drop button, otherwise the filled enroll
            // button. Both call the same onToggleEnroll, so the caller decides between enroll and
            // drop.
            if (course.is_enrolled) {
                OutlinedButton(onClick = onToggleEnroll) { Text("退选") }
            } else {
                Button(onClick = onToggleEnroll, colors = ButtonDefaults.buttonColors(containerColor = Primary)) { Text("选课") }
            }
        }
    }
}

/**
 * Fetches one course by id into detailCourse, with isDetailLoading true for the duration so the
 * dialog shows a spinner. A failure leaves detailCourse as it was and writes the exception's
 * message, possibly null, into actionMessage.
 */
internal fun loadDetail(
    scope: CoroutineScope,
    isDetailLoading: MutableState<Boolean>,
    detailCourse: MutableState<CourseDto?>,
    courseId: String
) {
    scope.launch {
        isDetailLoading.value = true
        safeApiCall { fetchCourseDetail(courseId) }
            .onSuccess { detailCourse.value = gsonParser.fromJson(it.get("data"), CourseDetailTypeToken().type) }
            .onFailure { actionMessage.value = it.message }
        isDetailLoading.value = false
    }
}

/**
 * enrollCourse and dropCourse differ only in the request they hand to changeEnrollment. Each needs
 * the list and detail states so the server's answer can be written back.
 */
internal fun enrollCourse(
    scope: CoroutineScope,
    courses: MutableState<List<CourseDto>>,
    detailCourse: MutableState<CourseDto?>,
    course: CourseDto
) = changeEnrollment(scope, courses, detailCourse) { enrollCourseRequest(course) }

internal fun dropCourse(
    scope: CoroutineScope,
    courses: MutableState<List<CourseDto>>,
    detailCourse: MutableState<CourseDto?>,
    course: CourseDto
) = changeEnrollment(scope, courses, detailCourse) { dropCourseRequest(course) }

// The server answers with the course in its new state; it replaces the old one in the list and
// in the open detail.
private fun changeEnrollment(
    scope: CoroutineScope,
    courses: MutableState<List<CourseDto>>,
    detailCourse: MutableState<CourseDto?>,
    request: suspend () -> Response<JsonObject>
) {
    scope.launch {
        // Success clears any earlier refusal message before the update is applied.
        safeApiCall(request)
            .onSuccess { body ->
                val updated: CourseDto = gsonParser.fromJson(body.get("data"), CourseDetailTypeToken().type)
                actionMessage.value = null
                // Replaces by id. With list [A, B] and an answer for B, the list becomes [A, B′];
                // an id that is not in the list leaves it unchanged.
                courses.value = courses.value.map { if (it.id == updated.id) updated else it }
                // The open detail is replaced only when it shows the same course, so a detail of
                // another course keeps its content.
                if (detailCourse.value?.id == updated.id) detailCourse.value = updated
            }
            .onFailure { actionMessage.value = it.message ?: "操作失败" }
    }
}
