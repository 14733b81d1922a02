/*
 * Declares the server's REST endpoints for Retrofit, all under api/v2 relative to
 * ApiClient.baseUrl. Every call is a suspend function returning Response<JsonObject>, so callers
 * check isSuccessful themselves and read fields from raw JSON rather than typed models. Request
 * objects passed with @Body are serialized by the Gson converter that ApiClient installs. The
 * bearer token comes from ApiClient's interceptor, not from these declarations.
 */
package com.cyvoza.data.remote

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {
    @POST("api/v2/auth/login.php")
    suspend fun login(@Body body: LoginRequest): Response<JsonObject>

    @POST("api/v2/auth/register.php")
    suspend fun register(@Body body: RegisterRequest): Response<JsonObject>

    @GET("api/v2/auth/profile.php")
    suspend fun getProfile(): Response<JsonObject>

    /**
     * Uses the same path as getProfile but with POST; the flat string map means every field is
     * sent as a JSON string.
     */
    @POST("api/v2/auth/profile.php")
    suspend fun updateProfile(@Body body: Map<String, String>): Response<JsonObject>

    /**
     * The default empty string is still sent, as day= with no value.
     */
    @GET("api/v2/utils/committees.php")
    suspend fun getCommittees(@Query("day") day: String = ""): Response<JsonObject>

    /**
     * Paging defaults to page 1 with 50 items, the same as for courses, resources and posts.
     */
    @GET("api/v2/notifications/list.php")
    suspend fun getNotifications(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50
    ): Response<JsonObject>

    @GET("api/v2/notifications/detail.php")
    suspend fun getNotificationDetail(@Query("id") id: String): Response<JsonObject>

    /**
     * The filter defaults to "all".
     */
    @GET("api/v2/courses/list.php")
    suspend fun getCourses(
        @Query("page") page: Int = 1,
        @Query("filter") filter: String = "all",
        @Query("per_page") perPage: Int = 50
    ): Response<JsonObject>

    @GET("api/v2/courses/detail.php")
    suspend fun getCourseDetail(@Query("id") id: String): Response<JsonObject>

    @POST("api/v2/courses/enroll.php")
    suspend fun enrollCourse(@Body body: EnrollRequest): Response<JsonObject>

    @POST("api/v2/courses/drop.php")
    suspend fun dropCourse(@Body body: EnrollRequest): Response<JsonObject>

    @GET("api/v2/resources/list.php")
    suspend fun getResources(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50
    ): Response<JsonObject>

    @GET("api/v2/resources/detail.php")
    suspend fun getResourceDetail(@Query("id") id: String): Response<JsonObject>

    /**
     * The GET and POST calls share this path: GET lists comments for a resource_id, and
     * addResourceComment posts a new one.
     */
    @GET("api/v2/resources/comments.php")
    suspend fun getResourceComments(@Query("resource_id") resourceId: String): Response<JsonObject>

    @POST("api/v2/resources/comments.php")
    suspend fun addResourceComment(@Body body: ResourceCommentRequest): Response<JsonObject>

    @GET("api/v2/utils/lecturers.php")
    suspend fun getLecturers(@Query("day") day: String = ""): Response<JsonObject>

    @GET("api/v2/evaluate/form.php")
    suspend fun getEvaluationForm(): Response<JsonObject>

    @POST("api/v2/evaluate/submit.php")
    suspend fun submitEvaluation(@Body body: EvaluateRequest): Response<JsonObject>

    @GET("api/v2/messages/conversations.php")
    suspend fun getConversations(): Response<JsonObject>

    /**
     * source comes before the required convoId, so a Kotlin caller who keeps the default must name
     * the argument, for example getMessages(convoId = "12").
     */
    @GET("api/v2/messages/list.php")
    suspend fun getMessages(
        @Query("source") source: String = "chat",
        @Query("convo_id") convoId: String
    ): Response<JsonObject>

    @POST("api/v2/messages/send.php")
    suspend fun sendMessage(@Body body: SendMessageRequest): Response<JsonObject>

    @GET("api/v2/messages/unread.php")
    suspend fun getUnreadCounts(): Response<JsonObject>

    @GET("api/v2/messages/search.php")
    suspend fun searchUsers(@Query("q") query: String): Response<JsonObject>

    @POST("api/v2/forum/create.php")
    suspend fun createPost(@Body body: CreatePostRequest): Response<JsonObject>

    @GET("api/v2/forum/list.php")
    suspend fun getPosts(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 50
    ): Response<JsonObject>

    @GET("api/v2/forum/detail.php")
    suspend fun getPostDetail(@Query("id") id: String): Response<JsonObject>

    /**
     * Comments are read by post_id with GET, and addComment POSTs to the same path.
     */
    @GET("api/v2/forum/comments.php")
    suspend fun getComments(@Query("post_id") postId: String): Response<JsonObject>

    @POST("api/v2/forum/comments.php")
    suspend fun addComment(@Body body: CreateCommentRequest): Response<JsonObject>

    @POST("api/v2/likes/toggle.php")
    suspend fun toggleLike(@Body body: LikeRequest): Response<JsonObject>

    @GET("api/v2/version.php")
    suspend fun getVersion(): Response<JsonObject>

    @GET("api/v2/utils/home.php")
    suspend fun getHome(): Response<JsonObject>

    // ── Multipart Upload ──
    @Multipart
    @POST("api/v2/upload.php")
    suspend fun uploadFile(
        @Part("type") type: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<JsonObject>
}
