/*
 * Builds a two-tab sign-in and sign-up screen in Compose and keeps every field's text in
 * remembered state owned by AuthScreen. Two local functions, performLogin and performRegister,
 * check the input, then launch a request on the screen's coroutine scope through safeApiCall. A
 * successful reply is parsed for a token and user fields, written to ApiClient.token and
 * TokenStore, and then onLoginSuccess is called. Both forms share isLoading and errorMsg, which
 * lock the inputs and show one message line. Switching tabs swaps which form is composed but keeps
 * each form's typed values.
 */
package com.cyvoza.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvoza.data.local.TokenStore
import com.cyvoza.data.remote.ApiClient
import com.cyvoza.data.remote.safeApiCall
import com.cyvoza.ui.theme.Background
import com.cyvoza.ui.theme.OnPrimary
import com.cyvoza.ui.theme.OnSurfaceVariant
import com.cyvoza.ui.theme.Outline
import com.cyvoza.ui.theme.Primary
import kotlinx.coroutines.launch

/**
 * Entries for the class dropdown, shown in list order; the chosen string is stored verbatim in
 * regClassInfo and sent with registration. As a private top-level value it is built once and
 * shared by every composition of the screen.
 */
private val classOptions = listOf(
    "25044101", "25044102", "25044103", "25044104", "25044105",
    "25044106", "25044107", "25044108", "25044109", "25044110",
    "25044601", "25044602", "25044603",
    "25044701", "25044702", "25044703", "25044704", "25044705", "25044706",
    "其他学院学生", "老师", "校外人员",
)

/**
 * onLoginSuccess runs inside the launched coroutine, after the token has been stored, for both a
 * successful login and a successful registration; it is never called on failure.
 */
@Composable
fun AuthScreen(onLoginSuccess: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one TokenStore for the lifetime of this composition instead of building a new
    // one on each recomposition.
    val tokenStore = remember { TokenStore(context) }
    // Coroutines launched from this scope are cancelled when AuthScreen leaves the composition, so
    // a pending request's result is dropped if the screen goes away first.
    val scope = rememberCoroutineScope()
    // Used to clear focus, which hides the soft keyboard before a request starts.
    val focusManager = LocalFocusManager.current

    // Index into tabs: 0 composes the login form, any other value composes the registration form.
    var selectedTab by remember { mutableStateOf(0) }
    // A null value hides the error line. Validation or a failed request sets it; submitting or
    // switching tabs clears it.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // 登录状态
    val loginIdState = remember { mutableStateOf("") }
    // The delegate and loginIdState read and write the same value; the holder is also kept so it
    // can be handed to loginResult.
    var loginId by loginIdState
    val loginPwState = remember { mutableStateOf("") }
    // Same pairing as loginId, so loginResult receives the password holder itself.
    var loginPw by loginPwState
    // Toggled by the eye icon; it chooses between plain text and PasswordVisualTransformation for
    // the login password field.
    var loginPwVisible by remember { mutableStateOf(false) }

    // 注册状态
    val regIdState = remember { mutableStateOf("") }
    // The registration holders follow the same pattern as the login ones and are all passed to
    // registerResult.
    var regId by regIdState
    val regNameState = remember { mutableStateOf("") }
    var regName by regNameState
    val regClassInfoState = remember { mutableStateOf("") }
    var regClassInfo by regClassInfoState
    // Open state of the class dropdown. It is set by the box's expand callback and reset when an
    // item is picked or the menu is dismissed.
    var regExpanded by remember { mutableStateOf(false) }
    val regPwState = remember { mutableStateOf("") }
    var regPw by regPwState
    // Each password field has its own visibility flag, so revealing one does not reveal the other.
    var regPwVisible by remember { mutableStateOf(false) }
    val regPwConfirmState = remember { mutableStateOf("") }
    var regPwConfirm by regPwConfirmState
    var regPwConfirmVisible by remember { mutableStateOf(false) }

    // Shared by both forms. While true, every text field and both submit buttons are disabled, and
    // the active button shows a spinner, so a second submit cannot start during a request.
    var isLoading by remember { mutableStateOf(false) }
    // Order matters: index 0 is the login tab and index 1 the registration tab, matching the
    // selectedTab checks below.
    val tabs = listOf("登录", "注册")

    // Local function that closes over the screen state. It is called by the login button and by
    // the password field's IME Done action.
    fun performLogin() {
        // Whitespace-only input counts as empty here; loginResult trims the id and sends the
        // password as typed.
        if (loginId.isBlank() || loginPw.isBlank()) {
            // Validation failures only set the message and return, so isLoading stays false and
            // the form stays editable.
            errorMsg = "请输入学号和密码"
            return
        }
        // Focus is cleared and the old message reset before isLoading locks the fields, so the
        // keyboard closes as the spinner appears.
        focusManager.clearFocus()
        isLoading = true
        errorMsg = null

        scope.launch {
            // safeApiCall yields a result with separate success and failure branches. The request
            // reads the current values from the two state holders.
            val result = safeApiCall { loginResult(loginIdState, loginPwState) }
            result.onSuccess { response ->
                val data = response.getAsJsonObject("data") ?: response
                // data is the nested "data" object when the reply has one, otherwise the top-level
                // object itself. Both shapes must carry "token" and a "user" object with "id" and
                // "name".
                val token = data.get("token").asString
                val userObj = data.getAsJsonObject("user")
                val userId = userObj.get("id").asString
                val userName = userObj.get("name").asString
                // role is optional: a missing member gives null from get, so it falls back to
                // "user".
                val role = userObj.get("role")?.asString ?: "user"

                // The token goes into ApiClient before onLoginSuccess runs, so anything that
                // callback triggers already sees it. saveLogin then persists the same token and
                // user fields through TokenStore.
                ApiClient.token = token
                tokenStore.saveLogin(token, userId, userName, role)

                // Navigation happens last, after both the in-memory and the stored copy of the
                // login are in place.
                onLoginSuccess()
            }
            // Exceptions without a message fall back to the generic login-failure text.
            result.onFailure { e ->
                errorMsg = e.message ?: "登录失败"
            }
            // Runs after whichever branch ran, so the fields unlock both after a failure and after
            // onLoginSuccess returns.
            isLoading = false
        }
    }

    // Checks run in a fixed order and the first failure wins. For example, "abc" and "abd" report
    // a mismatch rather than a short password, while "abc12" typed twice passes the match check
    // and then fails the length check (5 < 6).
    fun performRegister() {
        // isBlank rejects empty and whitespace-only values, including an unselected class, since
        // regClassInfo starts as "".
        if (regId.isBlank() || regName.isBlank() || regClassInfo.isBlank() ||
            regPw.isBlank() || regPwConfirm.isBlank()
        ) {
            errorMsg = "请填写所有字段"
            return
        }
        if (regPw != regPwConfirm) {
            errorMsg = "两次密码输入不一致"
            return
        }
        // length counts UTF-16 characters of the password exactly as typed, spaces included; six
        // spaces were already rejected by the blank check.
        if (regPw.length < 6) {
            errorMsg = "密码长度至少6位"
            return
        }
        // Same submit order as performLogin: hide the keyboard, lock the form, then clear any old
        // message.
        focusManager.clearFocus()
        isLoading = true
        errorMsg = null

        scope.launch {
            val result = safeApiCall {
                // Both password holders are passed, including the confirmation, even though they
                // were already checked for equality above.
                registerResult(regIdState, regNameState, regClassInfoState, regPwState, regPwConfirmState)
            }
            result.onSuccess { response ->
                val data = response.getAsJsonObject("data") ?: response
                // The reply is parsed exactly as in performLogin, so a successful registration
                // leaves the user signed in.
                val token = data.get("token").asString
                val userObj = data.getAsJsonObject("user")
                val userId = userObj.get("id").asString
                val userName = userObj.get("name").asString
                val role = userObj.get("role")?.asString ?: "user"

                // As in login, the token is set in ApiClient before it is saved and before
                // navigation.
                ApiClient.token = token
                tokenStore.saveLogin(token, userId, userName, role)
                onLoginSuccess()
            }
            // Fallback text for a registration failure with no message.
            result.onFailure { e ->
                errorMsg = e.message ?: "注册失败"
            }
            // Unlocks the form after either outcome, as in performLogin.
            isLoading = false
        }
    }

    // The four colours are spread evenly from top to bottom; an endY of Float.POSITIVE_INFINITY
    // stretches the gradient to the bottom of the Box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        Primary,
                        Primary.copy(alpha = 0.6f),
                        Color(0xFFE8F5F5),
                        Background,
                    ),
                    startY = 0f,
                    endY = Float.POSITIVE_INFINITY,
                )
            ),
    ) {
        // The whole column scrolls, so the card stays reachable on short screens or when the
        // keyboard takes space. The horizontal padding is applied inside the scroll container.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Fixed top offset that places the logo below the gradient's darkest band.
            Spacer(modifier = Modifier.height(80.dp))

            // Logo
            Surface(
                modifier = Modifier.size(72.dp),
                shape = RoundedCornerShape(18.dp),
                color = Color.White,
                shadowElevation = 8.dp,
            ) {
                // The Surface's 72dp rounded shape clips the image, and ContentScale.Fit scales
                // the drawable to fit inside it without cropping.
                Image(
                    painter = painterResource(id = com.cyvoza.R.drawable.atc_logo),
                    contentDescription = "在空管 Logo",
                    modifier = Modifier.padding(0.dp),
                    contentScale = androidx.compose.ui.layout.ContentScale.Fit,
                )
            }

            Spacer(modifier = Modifier.height(20.dp))
            // App title over the gradient, in white for contrast with Primary.
            Text(
                text = "在空管",
                color = Color.White,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Subtitle with reduced alpha so it reads as secondary to the title.
            Text(
                text = "中国民航大学空管学院25级综合门户",
                color = Color.White.copy(alpha = 0.85f),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(32.dp))

            // 卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = com.cyvoza.ui.theme.Surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                // Card content column. Tabs, error line and the active form are stacked and
                // centred here.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // 自定义Tab
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each tab takes weight 1f, so the two buttons split the row equally.
                        // Tapping a tab also clears errorMsg, so a message from one form never
                        // shows on the other.
                        tabs.forEachIndexed { i, t ->
                            TextButton(
                                onClick = {
                                    selectedTab = i
                                    errorMsg = null
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    // Colour and weight both depend on selectedTab, so the active
                                    // tab is bold and Primary and the other is normal and muted.
                                    Text(
                                        text = t,
                                        color = if (selectedTab == i) Primary else OnSurfaceVariant,
                                        fontSize = 18.sp,
                                        fontWeight = if (selectedTab == i) FontWeight.Bold else FontWeight.Normal,
                                    )
                                    if (selectedTab == i) {
                                        Spacer(modifier = Modifier.height(4.dp))
                                        // A 32dp by 3dp underline is composed only under the
                                        // selected tab.
                                        Box(
                                            modifier = Modifier
                                                .width(32.dp)
                                                .height(3.dp)
                                                .background(Primary, RoundedCornerShape(2.dp))
                                        )
                                    }
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(24.dp))

                    // 错误提示
                    if (errorMsg != null) {
                        // errorMsg is a delegated state property, which Kotlin cannot smart-cast
                        // after the null check, hence the non-null assertion.
                        Text(
                            text = errorMsg!!,
                            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                            color = com.cyvoza.ui.theme.Error,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // Only one form is composed at a time. Its values live in state remembered at
                    // screen level, so they survive switching tabs.
                    if (selectedTab == 0) {
                        // === 登录 ===
                        OutlinedTextField(
                            value = loginId,
                            onValueChange = { loginId = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("请输入学号") },
                            placeholder = { Text("例如：2411010101") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Next,
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Primary,
                                unfocusedBorderColor = Outline,
                            ),
                        )

                        Spacer(modifier = Modifier.height(16.dp))

                        // IME Done on this field calls performLogin, so the keyboard can submit
                        // the form the same way the button does.
                        OutlinedTextField(
                            value = loginPw,
                            onValueChange = { loginPw = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("请输入密码") },
                            placeholder = { Text("您的密码") },
                            trailingIcon = {
                                IconButton(onClick = { loginPwVisible = !loginPwVisible }) {
                                    // The icon reflects the current state (Visibility while the
                                    // text is shown), and the content description names the action
                                    // a tap will perform.
                                    Icon(
                                        imageVector = if (loginPwVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                        contentDescription = if (loginPwVisible) "隐藏密码" else "显示密码",
                                        tint = OnSurfaceVariant,
                                    )
                                }
                            },
                            visualTransformation = if (loginPwVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Done,
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { performLogin() },
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Primary,
                                unfocusedBorderColor = Outline,
                            ),
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        // Disabled while isLoading, which blocks repeated taps during a request.
                        Button(
                            onClick = { performLogin() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp),
                            enabled = !isLoading,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Primary),
                        ) {
                            // The spinner replaces the label rather than adding to it, so the
                            // button keeps its fixed 50dp height.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    color = OnPrimary,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Text(
                                    text = "登录",
                                    color = OnPrimary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    } else {
                        // === 注册 ===
                        OutlinedTextField(
                            value = regId,
                            onValueChange = { regId = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("学号") },
                            placeholder = { Text("例如：24110101") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Next,
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Primary,
                                unfocusedBorderColor = Outline,
                            ),
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // Name field; it has no format rule apart from the blank check in
                        // performRegister.
                        OutlinedTextField(
                            value = regName,
                            onValueChange = { regName = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("姓名") },
                            placeholder = { Text("请输入真实姓名") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Text,
                                imeAction = ImeAction.Next,
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Primary,
                                unfocusedBorderColor = Outline,
                            ),
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // 班级下拉
                        ExposedDropdownMenuBox(
                            expanded = regExpanded,
                            onExpandedChange = { regExpanded = it },
                        ) {
                            // readOnly with an empty onValueChange means picking a menu item is
                            // the only way to set regClassInfo. menuAnchor ties the menu's
                            // position to this field.
                            OutlinedTextField(
                                value = regClassInfo,
                                onValueChange = {},
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .menuAnchor(),
                                enabled = !isLoading,
                                readOnly = true,
                                label = { Text("班级") },
                                placeholder = { Text("请选择班级") },
                                trailingIcon = {
                                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = regExpanded)
                                },
                                shape = RoundedCornerShape(12.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = Primary,
                                    unfocusedBorderColor = Outline,
                                ),
                            )
                            // Dismissing the menu only closes it and leaves the previous choice in
                            // place.
                            ExposedDropdownMenu(
                                expanded = regExpanded,
                                onDismissRequest = { regExpanded = false },
                            ) {
                                // Picking an item stores its text and closes the menu in the same
                                // click.
                                classOptions.forEach { item ->
                                    DropdownMenuItem(
                                        text = { Text(item) },
                                        onClick = {
                                            regClassInfo = item
                                            regExpanded = false
                                        },
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(12.dp))

                        // The placeholder states the minimum length that performRegister enforces.
                        // ImeAction.Next moves on to the confirmation field instead of submitting.
                        OutlinedTextField(
                            value = regPw,
                            onValueChange = { regPw = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("设置密码") },
                            placeholder = { Text("至少6位") },
                            trailingIcon = {
                                IconButton(onClick = { regPwVisible = !regPwVisible }) {
                                    Icon(
                                        imageVector = if (regPwVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                        contentDescription = if (regPwVisible) "隐藏密码" else "显示密码",
                                        tint = OnSurfaceVariant,
                                    )
                                }
                            },
                            visualTransformation = if (regPwVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Next,
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Primary,
                                unfocusedBorderColor = Outline,
                            ),
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // IME Done here submits the registration, matching the button below.
                        OutlinedTextField(
                            value = regPwConfirm,
                            onValueChange = { regPwConfirm = it },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !isLoading,
                            label = { Text("确认密码") },
                            placeholder = { Text("请再次输入") },
                            trailingIcon = {
                                IconButton(onClick = { regPwConfirmVisible = !regPwConfirmVisible }) {
                                    Icon(
                                        imageVector = if (regPwConfirmVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                                        contentDescription = if (regPwConfirmVisible) "隐藏密码" else "显示密码",
                                        tint = OnSurfaceVariant,
                                    )
                                }
                            },
                            visualTransformation = if (regPwConfirmVisible) VisualTransformation.None else PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Password,
                                imeAction = ImeAction.Done,
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = { performRegister() },
                            ),
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = Primary,
                                unfocusedBorderColor = Outline,
                            ),
                        )

                        Spacer(modifier = Modifier.height(24.dp))

                        // Same disabled-while-loading rule as the login button; both read the
                        // shared isLoading.
                        Button(
                            onClick = { performRegister() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp),
                            enabled = !isLoading,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Primary),
                        ) {
                            // Same spinner swap as the login button.
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(24.dp),
                                    color = OnPrimary,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Text(
                                    text = "注册",
                                    color = OnPrimary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                }
            }

            // Bottom space so the card does not sit flush against the end of the scrollable area.
            Spacer(modifier = Modifier.height(40.dp))
        }
    }
}
