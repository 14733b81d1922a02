/*
 * Gson type token that captures CourseDto for deserializing one course's detail.
 */
package com.cyvoza.ui.courses

import com.cyvoza.data.remote.CourseDto
import com.google.gson.reflect.TypeToken

class CourseDetailTypeToken : TypeToken<CourseDto>()
