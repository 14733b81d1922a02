/*
 * Shows an update prompt after asking the server for its latest version. On first composition a
 * coroutine fetches JSON from the version endpoint and compares its version_code with the
 * installed package's versionCode. If the server's code is higher, it stores a VersionInfo and
 * sets hasUpdate. isChecking is cleared once the check ends, whether it succeeded or threw, and
 * the dialog renders only when all three states agree. When force_update is set, both outside
 * dismissal and the secondary button are suppressed, so the dialog cannot be closed from within
 * it.
 */
package com.cyvoza.ui.common

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.VersionInfo
import com.cyvoza.ui.theme.Primary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

@Composable
fun UpdateDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // These three remembered states survive recomposition and are written only by the effect
    // below; the dialog condition reads them.
    val versionInfo = remember { mutableStateOf<VersionInfo?>(null) }
    val hasUpdate = remember { mutableStateOf(false) }
    val isChecking = remember { mutableStateOf(true) }

    // Keyed on Unit, so the check runs once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        try {
            // A new client is built for each check with 10-second connect and read timeouts; a
            // timeout throws, is caught below, and no dialog appears.
            val client = okhttp3.OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
            val request = okhttp3.Request.Builder()
                .url("${ApiClient.baseUrl}api/v2/version.php")
                .get().build()
            // execute() blocks, so it runs on the IO dispatcher; state writes after it happen back
            // on the effect's own context.
            val response = withContext(Dispatchers.IO) {
                client.newCall(request).execute()
            }
            // A missing body becomes an empty string, which does not parse to a JSON object, so
            // asJsonObject throws and the catch swallows it.
            val responseBody = response.body?.string() ?: ""
            val jsonObj = com.google.gson.JsonParser.parseString(responseBody).asJsonObject
            if (jsonObj.get("success")?.asBoolean == true) {
                val data = jsonObj.getAsJsonObject("data")
                // A missing data object or version_code yields 0, which never exceeds an installed
                // versionCode of 0 or more, so no update is shown.
                val serverVersionCode = data?.get("version_code")?.asInt ?: 0
                val localVersionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode

                // Only a strictly higher code counts: server 12 against local 11 shows the dialog,
                // while 11 against 11 shows nothing.
                if (serverVersionCode > localVersionCode) {
                    hasUpdate.value = true
                    versionInfo.value = VersionInfo(
                        version_code = serverVersionCode,
                        version_name = data?.get("version_name")?.asString ?: "",
                        download_url = data?.get("download_url")?.asString ?: "",
                        force_update = data?.get("force_update")?.asBoolean ?: false,
                        changelog = data?.get("changelog")?.asString ?: ""
                    )
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        // Reached after both a finished check and a caught exception, so the dialog can appear
        // only once the check is over.
        isChecking.value = false
    }

    if (!isChecking.value && hasUpdate.value && versionInfo.value != null) {
        // Back presses and outside taps call onDismiss only when force_update is false.
        AlertDialog(
            onDismissRequest = {
                if (!versionInfo.value!!.force_update) onDismiss()
            },
            title = {
                Column {
                    Text("发现新版本", fontWeight = FontWeight.Bold, fontSize = 20.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        "v${versionInfo.value!!.version_name}",
                        fontSize = 14.sp,
                        color = Primary
                    )
                }
            },
            text = {
                androidx.compose.foundation.rememberScrollState().let { scrollState ->
                    Column(
                        modifier = Modifier.verticalScroll(scrollState)
                    ) {
                        Text(
                            "更新内容：",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        val changelog = versionInfo.value!!.changelog
                        // Each non-blank changelog line becomes its own bulleted row; leading
                        // bullets and spaces are trimmed so the server's own bullets are not
                        // doubled, e.g. "  • Fixed crash" renders as "Fixed crash".
                        changelog.split("\n").forEach { line ->
                            if (line.isNotBlank()) {
                                Row(
                                    modifier = Modifier.padding(vertical = 2.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text("  •  ", color = Primary)
                                    Text(
                                        line.trimStart('•', ' '),
                                        fontSize = 14.sp
                                    )
                                }
                            }
                        }
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val url = versionInfo.value!!.download_url
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Primary),
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
                    content = updateNowLabel
                )
            },
            dismissButton = {
                if (!versionInfo.value!!.force_update) {
                    // With force_update this button is omitted, leaving only the confirm button,
                    // whose click opens download_url through ACTION_VIEW without closing the
                    // dialog.
                    TextButton(onClick = onDismiss, content = remindLaterLabel)
                }
            },
            shape = androidx.compose.foundation.shape.RoundedCornerShape(20.dp)
        )
    }
}
