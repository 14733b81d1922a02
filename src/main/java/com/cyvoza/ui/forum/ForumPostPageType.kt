/*
 * Gson TypeToken that keeps PaginatedData<PostDto>'s type argument for deserialization.
 */
package com.cyvoza.ui.forum

import com.cyvoza.data.remote.PaginatedData
import com.cyvoza.data.remote.PostDto
import com.google.gson.reflect.TypeToken

class ForumPostPageType : TypeToken<PaginatedData<PostDto>>()
