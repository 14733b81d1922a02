/*
 * Passes the image to ApiClient with kind "image" and returns its nullable URL.
 */
package com.cyvoza.ui.forum

import android.content.Context
import android.net.Uri
import com.cyvoza.data.remote.ApiClient

suspend fun uploadImageUrl(uri: Uri, context: Context): String? {
    return ApiClient.uploadFile("image", uri, context)
}
