/*
 * Gson type token that captures LikeResult's type for runtime deserialization.
 */
package com.cyvoza.ui.resources

import com.cyvoza.data.remote.LikeResult
import com.google.gson.reflect.TypeToken

internal class LikeResultTypeToken : TypeToken<LikeResult>()
