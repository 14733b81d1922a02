/*
 * Captures ResourceDto as a Gson type token for deserializing a single resource.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.ResourceDto
import com.google.gson.reflect.TypeToken

internal class ResourceTypeToken : TypeToken<ResourceDto>()
