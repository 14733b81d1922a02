/*
 * Gson TypeToken for deserializing JSON into a LikeResult.
 */
package com.cyvoza.ui.forum

import com.cyvoza.data.remote.LikeResult
import com.google.gson.reflect.TypeToken

class ForumLikeResultType : TypeToken<LikeResult>()
