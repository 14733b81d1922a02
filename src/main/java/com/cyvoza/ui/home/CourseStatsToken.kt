/*
 * Subclassing TypeToken gives Gson a type object for deserializing CourseStats.
 */
package com.cyvoza.ui.home

import com.cyvoza.data.remote.CourseStats
import com.google.gson.reflect.TypeToken

internal class CourseStatsToken : TypeToken<CourseStats>()
