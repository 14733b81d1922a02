/*
 * Uploads a picked video on the IO dispatcher, then writes the URL or a status message into the
 * caller's compose states.
 */
package com.cyvoza.ui.forum

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadPickedVideo(
    uri: Uri,
    context: Context,
    videoUrl: MutableState<String>,
    uploadMsg: MutableState<String>,
    uploadingType: MutableState<String>,
) {
    val result = withContext(Dispatchers.IO) {
        uploadVideoUrl(uri, context)
    }
    // A null result means the upload failed, and videoUrl keeps its earlier value.
    if (result != null) {
        videoUrl.value = result
        uploadMsg.value = "上传成功"
    } else {
        uploadMsg.value = "上传失败"
    }
    // Cleared on both outcomes.
    uploadingType.value = ""
}
