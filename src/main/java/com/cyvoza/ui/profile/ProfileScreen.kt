/*
 * Shows the user's profile card, their lecture evaluations, and dialogs to read one evaluation,
 * submit a new one, or confirm logout. load() fetches the profile and then the evaluation data in
 * one coroutine; the second response gives the lecture days for the form and the past evaluations
 * as maps keyed "q1" to "q9". Answers 1 to 5 use the fixed labels and chips below, answers 6 to 9
 * are free text, and the same indices link the form's answer slots to the stored keys. A
 * successful submit closes the form and calls load() again, so the new evaluation appears in the
 * list.
 */
package com.cyvoza.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.EvalFormData
import com.cyvoza.data.remote.EvaluateRequest
import com.cyvoza.data.remote.UserDto
import com.cyvoza.data.remote.gsonParser
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.Error
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Primary
import com.cyvoza.ui.theme.Surface
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Index i labels question i + 1, i.e. answer slot i and stored key "q${i + 1}".
 */
private val questionLabels = listOf("1. 讲堂日期", "2. 主讲人", "3. 值班委员", "4. 讲堂内容满意度", "5. 整体满意度")
/**
 * The rating chips for questions 4 and 5 offer these values from 5 down to 1, in this order.
 */
private val ratings = listOf("5", "4", "3", "2", "1")
/**
 * Labels for the free-text questions 6 to 9, i.e. answer slots 5 to 8 and keys "q6" to "q9".
 */
private val optionalQuestionLabels = listOf(
    ComposableSingletonsProfileScreen.question6Label,
    ComposableSingletonsProfileScreen.question7Label,
    ComposableSingletonsProfileScreen.question8Label,
    ComposableSingletonsProfileScreen.question9Label
)

@Composable
fun ProfileScreen(onLogout: () -> Unit) {
    val scope = rememberCoroutineScope()
    var user by remember { mutableStateOf<UserDto?>(null) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    // Holds the default EvalFormData until the evaluation data loads; its lecture_days feed the
    // form dialog.
    var form by remember { mutableStateOf(EvalFormData()) }
    var evaluations by remember { mutableStateOf<List<Map<String, String>>>(emptyList()) }
    var showForm by remember { mutableStateOf(false) }
    var showLogout by remember { mutableStateOf(false) }
    // A non-null value opens the detail dialog for that evaluation; null closes it.
    var detail by remember { mutableStateOf<Map<String, String>?>(null) }

    // The profile and the evaluation data are fetched one after the other. A profile failure sets
    // errorMsg but the evaluation request still runs, and an evaluation failure is silent and
    // keeps the previous form and list.
    fun load() {
        scope.launch {
            errorMsg = null
            safeApiCall { loadProfile() }
                .onSuccess { user = gsonParser.fromJson(it.get("data"), UserDtoTypeToken().type) }
                .onFailure { errorMsg = it.message ?: "加载失败" }
            safeApiCall { loadEvaluationForm() }
                .onSuccess {
                    form = gsonParser.fromJson(it.get("data"), EvalFormDataTypeToken().type)
                    // The same data object is parsed twice: as EvalFormData, and its evaluations
                    // array as a list of string maps.
                    evaluations = gsonParser.fromJson(it.getAsJsonObject("data").get("evaluations"), StringMapListTypeToken().type)
                }
        }
    }
    LaunchedEffect(Unit) { load() }

    Scaffold(topBar = ComposableSingletonsProfileScreen.profileCenterAppBar, containerColor = Background) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp)) {
            val u = user
            // The error branch is checked first, so a failed reload shows the error and retry
            // button even when a user was loaded before.
            when {
                errorMsg != null -> {
                    Text(errorMsg!!, color = Error)
                    Button(onClick = { load() }, colors = ButtonDefaults.buttonColors(containerColor = Primary), content = ComposableSingletonsProfileScreen.retryLabel)
                }
                // The spinner shows only while no user is loaded and no error is set.
                u == null -> CircularProgressIndicator(color = Primary)
                else -> Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Surface)) {
                    Column(Modifier.padding(16.dp)) {
                        Text(u.name, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Text("学号：${u.id}", color = OnSurfaceVariant)
                        Text("班级：${u.classInfo}", color = OnSurfaceVariant)
                        Text("身份：${u.role}", color = OnSurfaceVariant)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("讲堂评价", Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 16.sp)
                TextButton(onClick = { load() }, content = ComposableSingletonsProfileScreen.refreshLabel)
                Button(onClick = { showForm = true }, colors = ButtonDefaults.buttonColors(containerColor = Primary), content = ComposableSingletonsProfileScreen.evaluateLabel)
            }
            if (evaluations.isEmpty()) Text("还没有评价记录", color = OnSurfaceVariant, fontSize = 13.sp)
            // Each row shows the stored q1 and q2 answers, and tapping it opens its detail dialog.
            evaluations.forEach { e ->
                Text(
                    "${e["q1"]} · ${e["q2"]}",
                    Modifier.fillMaxWidth().clickable { detail = e }.background(Surface, RoundedCornerShape(8.dp)).padding(12.dp)
                )
                Spacer(Modifier.height(6.dp))
            }
            Spacer(Modifier.height(24.dp))
            OutlinedButton(onClick = { showLogout = true }, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsProfileScreen.logoutButtonContent)
        }
    }

    if (showLogout) {
        AlertDialog(
            onDismissRequest = { showLogout = false },
            title = ComposableSingletonsProfileScreen.logoutConfirmTitle,
            text = ComposableSingletonsProfileScreen.logoutConfirmText,
            confirmButton = { TextButton(onClick = { showLogout = false; onLogout() }, content = ComposableSingletonsProfileScreen.logoutLabel) },
            dismissButton = { TextButton(onClick = { showLogout = false }, content = ComposableSingletonsProfileScreen.logoutCancelLabel) }
        )
    }
    detail?.let { e ->
        AlertDialog(
            onDismissRequest = { detail = null },
            title = ComposableSingletonsProfileScreen.evaluationDetailTitle,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    val shown = listOf(EvalDetailQ1Display, EvalDetailQ2Display, EvalDetailQ3Display, EvalDetailQ4Display, EvalDetailQ5Display)
                    // For example i = 3 shows the label "4. 讲堂内容满意度" with the value of key "q4".
                    shown.forEachIndexed { i, display -> Text("${questionLabels[i]}：${display(e["q${i + 1}"])}") }
                    optionalQuestionLabels.forEachIndexed { i, label ->
                        Spacer(Modifier.height(6.dp))
                        label()
                        // i = 0 reads key "q6"; a missing or blank answer is shown as "—".
                        Text(e["q${i + 6}"].orEmpty().ifBlank { "—" }, color = OnSurfaceVariant)
                    }
                }
            },
            confirmButton = { TextButton(onClick = { detail = null }, content = ComposableSingletonsProfileScreen.closeLabel) },
            dismissButton = ComposableSingletonsProfileScreen.emptyContent
        )
    }
    // A successful submit both closes the form and reloads, which refreshes the evaluation list
    // and the form data.
    if (showForm) EvaluationFormDialog(form.lecture_days, onDismiss = { showForm = false }, onSubmitted = { showForm = false; load() })
}

/**
 * Collects nine answers: chips for questions 1 to 5, whose options come from the lecture days, the
 * day's lecturers and committees, and the ratings, plus text fields for questions 6 to 9.
 */
@Composable
private fun EvaluationFormDialog(days: List<String>, onDismiss: () -> Unit, onSubmitted: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Nine answer slots, indexed like questionLabels and then optionalQuestionLabels. They are
    // remembered, so they persist while the dialog stays shown and start empty each time it opens.
    val answers = remember { List(9) { mutableStateOf("") } }
    var lecturers by remember { mutableStateOf<List<String>>(emptyList()) }
    var committees by remember { mutableStateOf<List<String>>(emptyList()) }
    val submitting = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf("") }

    // The names on offer depend on the lecture day chosen in question 1; a new day clears questions 2 and 3.
    LaunchedEffect(answers[0].value) {
        val day = answers[0].value
        answers[1].value = ""
        answers[2].value = ""
        // With no day chosen, e.g. on first composition, only the clearing happens and the name
        // lists keep their previous values.
        if (day.isEmpty()) return@LaunchedEffect
        // A failed request gives an empty list, so that question then shows no chips.
        suspend fun names(call: suspend () -> Response<JsonObject>): List<String> =
            safeApiCall(call).map { gsonParser.fromJson<List<String>>(it.get("data"), StringListTypeToken().type) }.getOrDefault(emptyList())
        // The two lists are fetched one after the other in this coroutine, and a new day restarts
        // the effect.
        lecturers = names { ApiClient.service.getLecturers(day) }
        committees = names { ApiClient.service.getCommittees(day) }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("讲堂评价", fontWeight = FontWeight.Bold) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The option lists line up with questionLabels: q = 0 offers days, 1 lecturers, 2
                // committees, and 3 and 4 ratings.
                val choices = listOf(days, lecturers, committees, ratings, ratings)
                val display = listOf(EvalDetailQ1Display, EvalDetailQ2Display, EvalDetailQ3Display, EvalDetailQ4Display, EvalDetailQ5Display)
                choices.forEachIndexed { q, options ->
                    Text(questionLabels[q], fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    ChoiceRow(options, answers[q], display[q])
                }
                optionalQuestionLabels.forEachIndexed { i, label ->
                    OutlinedTextField(answers[i + 5].value, { answers[i + 5].value = it }, Modifier.fillMaxWidth(), label = label)
                }
                if (errorMsg.value.isNotEmpty()) Text(errorMsg.value, color = Error, fontSize = 13.sp)
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    submitting.value = true
                    errorMsg.value = ""
                    val a = answers.map { it.value.trim() }
                    scope.launch {
                        // Before this coroutine starts, the submitting flag is already set and the
                        // button disabled. The trimmed answers are passed in slot order, a[0] to
                        // a[8], and the flag and error holder go to submitEvaluation with
                        // onSubmitted.
                        submitEvaluation(EvaluateRequest(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]), onSubmitted, submitting, errorMsg)
                    }
                },
                enabled = !submitting.value,
                colors = ButtonDefaults.buttonColors(containerColor = Primary)
            ) { Text("提交") }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsProfileScreen.evaluationCancelLabel) }
    )
}

@Composable
private fun ChoiceRow(options: List<String>, answer: MutableState<String>, display: (String?) -> String) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { option ->
            FilterChip(selected = answer.value == option, onClick = { answer.value = option }, label = { Text(display(option)) })
        }
    }
}
