/*
 * Gson type token for one paginated page of CourseDto items.
 */
package com.cyvoza.ui.courses

import com.cyvoza.data.remote.CourseDto
import com.cyvoza.data.remote.PaginatedData
import com.google.gson.reflect.TypeToken

class CoursesPageTypeToken : TypeToken<PaginatedData<CourseDto>>()
