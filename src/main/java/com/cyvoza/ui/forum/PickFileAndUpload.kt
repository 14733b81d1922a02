/*
 * Uploads a picked file's content on the IO dispatcher, then writes the returned URL and a status
 * message into Compose state and clears the upload type.
 */
package com.cyvoza.ui.forum

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pickFileAndUpload(
    uri: Uri,
    context: Context,
    attachUrl: MutableState<String>,
    uploadMsg: MutableState<String>,
    uploadingType: MutableState<String>
) {
    val url = withContext(Dispatchers.IO) { uploadFileUrl(uri, context) }
    if (url != null) {
        attachUrl.value = url
        uploadMsg.value = "上传成功"
    } else {
        uploadMsg.value = "上传失败"
    }
    // Cleared after success and failure alike.
    uploadingType.value = ""
}
