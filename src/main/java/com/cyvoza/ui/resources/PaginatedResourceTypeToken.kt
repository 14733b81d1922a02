/*
 * Captures the generic type PaginatedData<ResourceDto> so Gson can deserialize paged resource
 * responses.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.PaginatedData
import com.cyvoza.data.remote.ResourceDto
import com.google.gson.reflect.TypeToken

internal class PaginatedResourceTypeToken : TypeToken<PaginatedData<ResourceDto>>()
