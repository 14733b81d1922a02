/*
 * Stand-in for the app's REST backend (api/v2/...php), which cannot be had. It keeps all state in
 * memory, loads its starting data from seed.json beside it, and computes every answer from that
 * state and the request. Runs in the caller's JVM on 127.0.0.1 (JDK HttpServer + Gson only).
 */
package com.cyvoza.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class ApiServer(port: Int = 0) {
    private class Fail(val status: Int, message: String) : Exception(message)

    private class User(val id: String, var name: String, var classInfo: String, val password: String)
    private class Message(
        val id: String, val convoId: String, val source: String, val senderId: String,
        val receiverId: String, val content: String, var isRead: Boolean = false, val createdAt: String = now()
    )

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val seq = AtomicInteger(100)
    private val seed = JsonParser.parseReader(
        ApiServer::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8)
    ).asJsonObject

    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, String>()
    private val courses = seed.getAsJsonArray("courses").map { it.asJsonObject }
    private val enrolments = HashMap<String, MutableSet<String>>()
    private val notifications = seed.getAsJsonArray("notifications").map { it.asJsonObject }
        .sortedByDescending { it["created_at"].asString }
    private val resources = seed.getAsJsonArray("resources").map { it.asJsonObject }
    private val posts = ArrayList<JsonObject>()
    private val comments = HashMap<String, MutableList<JsonObject>>() // "post:id" / "resource:id"
    private val likes = HashMap<String, MutableSet<String>>() // "post:id" / "resource:id" -> user ids
    private val messages = ArrayList<Message>()
    private val conversations = LinkedHashMap<String, Pair<String, String>>()
    private val evaluations = ArrayList<Pair<String, JsonObject>>() // user id, answers
    private val lectureDays = seed.getAsJsonObject("lecture_days")
    private val version = seed.getAsJsonObject("version").deepCopy()
    private val uploads = HashMap<String, ByteArray>()

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    fun start(): ApiServer = apply {
        http.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        http.start()
    }

    fun stop() = http.stop(0)

    /** Changes what version.php answers, e.g. updateVersion("version_code" to 2). */
    fun updateVersion(vararg fields: Pair<String, Any>) = synchronized(this) {
        fields.forEach { (k, v) -> version.add(k, gson.toJsonTree(v)) }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            if (path.startsWith("/uploads/")) {
                val bytes = uploads[path.removePrefix("/uploads/")] ?: throw Fail(404, "文件不存在")
                return send(ex, 200, bytes, "application/octet-stream")
            }
            val route = path.removePrefix("/api/v2/")
            val query = parseQuery(ex.requestURI.rawQuery)
            val post = ex.requestMethod == "POST"
            if (route == "upload.php") return ok(ex, upload(ex, userOf(ex)))
            val body = if (post) parseBody(ex) else JsonObject()
            val data: Any? = when (route) {
                "auth/login.php" -> login(body)
                "auth/register.php" -> register(body)
                "version.php" -> version
                else -> route(route, post, query, body, userOf(ex))
            }
            ok(ex, data)
        } catch (e: Fail) {
            reply(ex, e.status, JsonObject().apply { addProperty("success", false); addProperty("message", e.message) })
        } catch (e: Exception) {
            reply(ex, 500, JsonObject().apply { addProperty("success", false); addProperty("message", "服务器错误：$e") })
        }
    }

    private fun route(route: String, post: Boolean, q: Map<String, String>, body: JsonObject, me: User): Any? = when (route) {
        "auth/profile.php" -> {
            if (post) {
                body.str("name")?.let { me.name = it }
                body.str("class")?.let { me.classInfo = it }
            }
            userJson(me)
        }
        "utils/home.php" -> JsonObject().apply {
            add("user", userJson(me))
            add("course_stats", courseStats(me))
            add("notifications", gson.toJsonTree(notifications.take(3)))
        }
        "utils/lecturers.php" -> lectureDays.getAsJsonObject(q["day"].orEmpty())?.get("lecturers") ?: JsonArray()
        "utils/committees.php" -> lectureDays.getAsJsonObject(q["day"].orEmpty())?.get("committees") ?: JsonArray()
        "notifications/list.php" -> page(notifications, q)
        "notifications/detail.php" -> notifications.find { it["id"].asString == q["id"] } ?: throw Fail(404, "通知不存在")
        "courses/list.php" -> {
            val today = LocalDate.now().toString()
            val list = courses.filter {
                when (q["filter"]) {
                    "upcoming" -> it["date"].asString >= today
                    "ended" -> it["date"].asString < today
                    else -> true
                }
            }
            page(list.map { courseJson(it, me) }, q)
        }
        "courses/detail.php" -> courseJson(course(q["id"]), me)
        "courses/enroll.php" -> {
            val c = course(body.str("course_id"))
            val ids = enrolments.getOrPut(c["id"].asString) { mutableSetOf() }
            if (me.id in ids) throw Fail(409, "已经选过这门课")
            if (ids.size >= c["capacity"].asInt) throw Fail(409, "课程人数已满")
            ids += me.id
            courseJson(c, me)
        }
        "courses/drop.php" -> {
            val c = course(body.str("course_id"))
            if (enrolments[c["id"].asString]?.remove(me.id) != true) throw Fail(409, "尚未选这门课")
            courseJson(c, me)
        }
        "resources/list.php" -> page(resources.map { withLikes(it, "resource", me) }, q)
        "resources/detail.php" -> withLikes(resources.find { it["id"].asString == q["id"] } ?: throw Fail(404, "资源不存在"), "resource", me)
        "resources/comments.php" -> comments(post, "resource", if (post) body.str("resource_id") else q["resource_id"], body, me)
        "forum/create.php" -> {
            val title = body.str("title")?.trim().orEmpty()
            val content = body.str("content")?.trim().orEmpty()
            if (title.isEmpty() || content.isEmpty()) throw Fail(400, "标题和内容不能为空")
            JsonObject().apply {
                addProperty("id", "p${seq.incrementAndGet()}")
                addProperty("title", title)
                addProperty("content", content)
                addProperty("format", body.str("format") ?: "plain")
                addProperty("author", me.name)
                addProperty("author_id", me.id)
                addProperty("approved", true)
                for (k in listOf("image", "video", "attachment")) addProperty(k, body.str(k).orEmpty())
                addProperty("created_at", now())
                posts.add(0, this)
            }.let { withLikes(it, "post", me) }
        }
        "forum/list.php" -> page(posts.map { withLikes(it, "post", me) }, q)
        "forum/detail.php" -> withLikes(post(q["id"]), "post", me)
        "forum/comments.php" -> comments(post, "post", if (post) body.str("post_id") else q["post_id"], body, me)
        "likes/toggle.php" -> toggleLike(body.str("target_type"), body.str("target_id"), me)
        "messages/send.php" -> {
            val receiver = users[body.str("receiver_id")] ?: throw Fail(404, "用户不存在")
            val content = body.str("content")?.trim().orEmpty()
            if (content.isEmpty()) throw Fail(400, "消息不能为空")
            val convoId = conversations.entries.firstOrNull { (_, p) -> p == me.id to receiver.id || p == receiver.id to me.id }?.key
                ?: "v${seq.incrementAndGet()}".also { conversations[it] = me.id to receiver.id }
            messages += Message("m${seq.incrementAndGet()}", convoId, "chat", me.id, receiver.id, content)
            JsonObject().apply { addProperty("convo_id", convoId) }
        }
        "messages/conversations.php" -> JsonArray().apply {
            conversations.filter { me.id in it.value.toList() }.map { (id, p) ->
                val other = users.getValue(if (p.first == me.id) p.second else p.first)
                val inConvo = messages.filter { it.convoId == id }
                JsonObject().apply {
                    addProperty("convo_id", id)
                    addProperty("other_id", other.id)
                    addProperty("other_name", other.name)
                    addProperty("last_message", inConvo.lastOrNull()?.content.orEmpty())
                    addProperty("last_time", inConvo.lastOrNull()?.createdAt.orEmpty())
                    addProperty("unread_count", inConvo.count { it.receiverId == me.id && !it.isRead })
                }
            }.sortedByDescending { it["last_time"].asString }.forEach { add(it) }
        }
        "messages/list.php" -> {
            val source = q["source"] ?: "chat"
            val list = if (source == "chat") {
                val p = conversations[q["convo_id"]] ?: throw Fail(404, "会话不存在")
                if (me.id !in p.toList()) throw Fail(403, "无权查看该会话")
                messages.filter { it.convoId == q["convo_id"] }
            } else {
                messages.filter { it.source == source && it.receiverId == me.id }.reversed()
            }
            // The answer shows the state before reading; the messages to this user are read now.
            gson.toJsonTree(list.map { messageJson(it) }).also {
                list.filter { it.receiverId == me.id }.forEach { it.isRead = true }
            }
        }
        "messages/unread.php" -> JsonObject().apply {
            for (s in listOf("system", "likes", "chat")) {
                addProperty(s, messages.count { it.source == s && it.receiverId == me.id && !it.isRead })
            }
        }
        "messages/search.php" -> {
            val text = q["q"].orEmpty().trim()
            if (text.isEmpty()) JsonArray()
            else gson.toJsonTree(users.values.filter { text in it.name || text in it.id }.map { userJson(it) })
        }
        "evaluate/form.php" -> JsonObject().apply {
            add("lecture_days", gson.toJsonTree(lectureDays.keySet().toList()))
            add("evaluations", JsonArray().apply { evaluations.filter { it.first == me.id }.forEach { add(it.second) } })
        }
        "evaluate/submit.php" -> {
            val day = body.str("q1").orEmpty()
            if (!lectureDays.has(day)) throw Fail(400, "请选择讲堂日期")
            if ((2..5).any { body.str("q$it").isNullOrBlank() }) throw Fail(400, "请完成所有必答题")
            if (evaluations.any { it.first == me.id && it.second["q1"].asString == day }) throw Fail(409, "你已评价过该讲堂")
            val answers = JsonObject().apply {
                for (i in 1..9) addProperty("q$i", body.str("q$i").orEmpty())
                addProperty("created_at", now())
            }
            evaluations += me.id to answers
            answers
        }
        else -> throw Fail(404, "接口不存在")
    }

    private fun register(body: JsonObject): JsonObject {
        val fields = listOf("student_id", "name", "class_info", "password", "password_confirm").map { body.str(it)?.trim().orEmpty() }
        if (fields.any { it.isEmpty() }) throw Fail(400, "请填写所有字段")
        val (id, name, classInfo) = fields
        if (id in users) throw Fail(409, "该学号已注册")
        if (body.str("password") != body.str("password_confirm")) throw Fail(400, "两次密码输入不一致")
        if (body.str("password")!!.length < 6) throw Fail(400, "密码长度至少6位")
        users[id] = User(id, name, classInfo, body.str("password")!!)
        messages += Message("m${seq.incrementAndGet()}", "", "system", "system", id, "欢迎加入在空管，$name！")
        return login(JsonObject().apply { addProperty("id", id); addProperty("password", body.str("password")) })
    }

    private fun login(body: JsonObject): JsonObject {
        val user = users[body.str("id")?.trim()]
        if (user == null || user.password != body.str("password")) throw Fail(401, "学号或密码错误")
        val token = UUID.randomUUID().toString()
        tokens[token] = user.id
        return JsonObject().apply { addProperty("token", token); add("user", userJson(user)) }
    }

    private fun userOf(ex: HttpExchange): User {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        return tokens[token]?.let { users[it] } ?: throw Fail(401, "未登录或登录已过期")
    }

    private fun userJson(u: User) = JsonObject().apply {
        addProperty("id", u.id)
        addProperty("name", u.name)
        addProperty("class", u.classInfo)
        addProperty("role", "user")
    }

    private fun courseStats(me: User) = JsonObject().apply {
        val today = LocalDate.now().toString()
        addProperty("total", courses.size)
        addProperty("enrolled", courses.count { me.id in enrolments[it["id"].asString].orEmpty() })
        addProperty("upcoming", courses.count { it["date"].asString >= today })
        addProperty("ended", courses.count { it["date"].asString < today })
    }

    private fun course(id: String?) = courses.find { it["id"].asString == id } ?: throw Fail(404, "课程不存在")

    private fun courseJson(c: JsonObject, me: User) = c.deepCopy().apply {
        val ids = enrolments[c["id"].asString].orEmpty()
        addProperty("enrolled_count", ids.size)
        addProperty("is_enrolled", me.id in ids)
    }

    private fun post(id: String?) = posts.find { it["id"].asString == id } ?: throw Fail(404, "帖子不存在")

    private fun withLikes(o: JsonObject, type: String, me: User) = o.deepCopy().apply {
        val who = likes["$type:${o["id"].asString}"].orEmpty()
        addProperty("like_count", who.size)
        addProperty("is_liked", me.id in who)
    }

    private fun toggleLike(type: String?, id: String?, me: User): JsonObject {
        val target = when (type) {
            "post" -> post(id)
            "resource" -> resources.find { it["id"].asString == id } ?: throw Fail(404, "资源不存在")
            else -> throw Fail(400, "不支持的点赞对象")
        }
        val who = likes.getOrPut("$type:$id") { mutableSetOf() }
        val liked = if (me.id in who) { who -= me.id; false } else { who += me.id; true }
        if (liked && type == "post") {
            messages += Message("m${seq.incrementAndGet()}", "", "likes", me.id, target["author_id"].asString,
                "${me.name} 赞了你的帖子《${target["title"].asString}》")
        }
        return JsonObject().apply { addProperty("liked", liked); addProperty("like_count", who.size) }
    }

    private fun comments(post: Boolean, type: String, id: String?, body: JsonObject, me: User): JsonElement {
        if (type == "post") post(id) else resources.find { it["id"].asString == id } ?: throw Fail(404, "资源不存在")
        val list = comments.getOrPut("$type:$id") { mutableListOf() }
        if (!post) return gson.toJsonTree(list)
        val content = body.str("content")?.trim().orEmpty()
        if (content.isEmpty()) throw Fail(400, "评论内容不能为空")
        return JsonObject().apply {
            addProperty("id", "k${seq.incrementAndGet()}")
            addProperty("author", me.name)
            addProperty("author_id", me.id)
            addProperty("content", content)
            addProperty("created_at", now())
            list += this
        }
    }

    private fun messageJson(m: Message) = JsonObject().apply {
        addProperty("id", m.id)
        addProperty("sender_id", m.senderId)
        addProperty("sender_name", users[m.senderId]?.name ?: "系统")
        addProperty("receiver_id", m.receiverId)
        addProperty("conversation_id", m.convoId)
        addProperty("source", m.source)
        addProperty("content", m.content)
        addProperty("is_read", m.isRead)
        addProperty("created_at", m.createdAt)
    }

    private fun page(items: List<JsonObject>, q: Map<String, String>): JsonObject {
        val perPage = q["per_page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return JsonObject().apply {
            add("items", gson.toJsonTree(items.drop((page - 1) * perPage).take(perPage)))
            addProperty("page", page)
            addProperty("per_page", perPage)
            addProperty("total", items.size)
            addProperty("total_pages", (items.size + perPage - 1) / perPage)
        }
    }

    /** Multipart form with a "type" part and a "file" part; keeps the file's bytes. */
    private fun upload(ex: HttpExchange, me: User): JsonObject {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) throw Fail(400, "需要 multipart 表单")
        val raw = ex.requestBody.readBytes()
        val text = String(raw, Charsets.ISO_8859_1) // one char per byte, so indexes are byte offsets
        var fileName: String? = null
        var bytes: ByteArray? = null
        for (part in text.split("--$boundary").drop(1)) {
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val headers = part.substring(0, headerEnd)
            if (!headers.contains("name=\"file\"")) continue
            fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.toByteArray(Charsets.ISO_8859_1)?.toString(Charsets.UTF_8)
            bytes = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        if (bytes == null) throw Fail(400, "缺少文件")
        val name = "${me.id}-${seq.incrementAndGet()}-${fileName?.replace(Regex("[^A-Za-z0-9._-]"), "_") ?: "file"}"
        uploads[name] = bytes
        return JsonObject().apply { addProperty("url", "${baseUrl}uploads/$name") }
    }

    private fun parseBody(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun ok(ex: HttpExchange, data: Any?) =
        reply(ex, 200, JsonObject().apply { addProperty("success", true); add("data", gson.toJsonTree(data)) })

    private fun reply(ex: HttpExchange, status: Int, json: JsonObject) =
        send(ex, status, gson.toJson(json).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

    private companion object {
        fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    }
}
