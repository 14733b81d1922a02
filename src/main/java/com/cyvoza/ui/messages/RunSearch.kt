/*
 * Runs a user search for query, handing the result list, loading flag and current user id to
 * search.
 */
package com.cyvoza.ui.messages

import androidx.compose.runtime.MutableState
import com.cyvoza.data.remote.UserDto

suspend fun runSearch(
    searchRes: MutableState<List<UserDto>>,
    searchLoading: MutableState<Boolean>,
    myUserId: MutableState<String>,
    query: String,
) {
    search(searchRes, searchLoading, myUserId, query)
}
