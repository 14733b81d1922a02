/*
 * Holds the process-wide network state: a bearer token, a base URL, and two OkHttp clients that
 * are built lazily. service is a Retrofit ApiService for JSON calls, while uploadOkHttp and
 * uploadFile stream a content Uri as multipart form data. Both clients read token on every
 * request, so setting it after login takes effect without rebuilding them. service captures
 * baseUrl only on its first access, but uploadFile reads it on each call.
 */
package com.cyvoza.data.remote

import android.content.Context
import android.net.Uri
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.BufferedSink
import okio.source
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * When this is null, the interceptors add no Authorization header.
     */
    var token: String? = null
    /**
     * Must end with a slash, because Retrofit rejects a base URL without one and uploadFile
     * appends the path directly, giving base + "api/v2/upload.php".
     */
    var baseUrl: String = "https://www.app-server.example/"

    val service: ApiService by lazy {
        val logging = HttpLoggingInterceptor().apply {
            // BODY logs full request and response bodies, and the Authorization value is masked in
            // that output.
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }
        // The token interceptor is added before logging, so the logger sees the request with its
        // header already attached and redacts it.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .apply {
                        if (token != null) addHeader("Authorization", "Bearer $token")
                    }
                    .build()
                chain.proceed(request)
            }
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        // This is built once on first use, so changing baseUrl afterwards does not affect service.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    // OkHttp client for multipart uploads.
    val uploadOkHttp: OkHttpClient by lazy {
        // Uses longer 60-second timeouts and has no logging interceptor, so upload bodies are not
        // written to the log.
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                    .apply {
                        token?.let { addHeader("Authorization", "Bearer $it") }
                    }
                    .build()
                chain.proceed(request)
            }
            .build()
    }

    /** Upload a file, streamed from the Content Resolver, to `api/v2/upload.php`.
     *  Auto-reads the file's display name from Content Resolver.
     *  Returns the uploaded file URL, or null if the response carries none. */
    fun uploadFile(type: String, fileUri: Uri, context: Context): String? {
        val contentResolver = context.contentResolver
        val fileName = contentResolver.query(fileUri, null, null, null, null)?.use { c ->
            val nameIdx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            c.moveToFirst()
            // Falls back to "file" when the provider has no display-name column; a null cursor
            // gives the same fallback.
            if (nameIdx >= 0) c.getString(nameIdx) else "file"
        } ?: "file"

        // The stream is reopened inside writeTo, so the file is never held in memory as a whole.
        // No length is declared, which makes OkHttp send the multipart body chunked. If
        // openInputStream returns null, the part goes out empty.
        val fileBody = object : RequestBody() {
            override fun contentType() = "application/octet-stream".toMediaType()
            override fun writeTo(sink: BufferedSink) {
                contentResolver.openInputStream(fileUri)?.use { input ->
                    sink.writeAll(input.source())
                }
            }
        }
        // The part names "type" and "file" are the same ones ApiService.uploadFile sends.
        val filePart = MultipartBody.Part.createFormData("file", fileName, fileBody)
        val typePart = MultipartBody.Part.createFormData("type", type)

        val request = Request.Builder()
            .url("${baseUrl}api/v2/upload.php")
            .header("Authorization", "Bearer ${token ?: ""}")
            .post(
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addPart(typePart)
                    .addPart(filePart)
                    .build()
            )
            .build()

        // execute() blocks the calling thread until the response arrives, so this must run off the
        // main thread, and network IOExceptions propagate to the caller.
        val response = uploadOkHttp.newCall(request).execute()
        val json = response.body?.string() ?: return null
        // Expects a body shaped like {"data":{"url":...}}; a missing data object or url yields
        // null.
        val parsed = gsonParser.fromJson(json, JsonObject::class.java)
        return parsed.getAsJsonObject("data")?.get("url")?.asString
    }
}
