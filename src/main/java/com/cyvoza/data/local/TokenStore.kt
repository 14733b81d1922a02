/*
 * Persists a signed-in user's token, id, name and role in a Preferences DataStore and exposes each
 * value as a Flow that emits again whenever the stored preferences change. Writes are suspend edit
 * transactions. saveAuthInfo, or saveLogin which delegates to it, sets all four keys together.
 * updateToken replaces only the token, and clearAll removes all four keys. getInstance hands out
 * one shared store built on the application context.
 */
package com.cyvoza.data.local

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Preferences DataStore 单例，保存登录信息（auth_token 等） */
private val Context.dataStore by preferencesDataStore(name = "cauc_auth")

class TokenStore(private val context: Context) {

    // Emits null until a token is saved and again after clearAll.
    val authToken: Flow<String?> = context.dataStore.data.map { it[KEY_AUTH_TOKEN] }

    val userName: Flow<String?> = context.dataStore.data.map { it[KEY_USER_NAME] }

    val userId: Flow<String?> = context.dataStore.data.map { it[KEY_USER_ID] }

    val userRole: Flow<String?> = context.dataStore.data.map { it[KEY_USER_ROLE] }

    suspend fun saveAuthInfo(token: String, userId: String, userName: String, userRole: String) {
        // All four keys are written in one edit, so collectors never see a new token paired with
        // an old user id.
        context.dataStore.edit { prefs ->
            prefs[KEY_AUTH_TOKEN] = token
            prefs[KEY_USER_ID] = userId
            prefs[KEY_USER_NAME] = userName
            prefs[KEY_USER_ROLE] = userRole
        }
    }

    // Has exactly the same effect as saveAuthInfo.
    suspend fun saveLogin(token: String, userId: String, userName: String, userRole: String) {
        saveAuthInfo(token, userId, userName, userRole)
    }

    suspend fun clearAll() {
        context.dataStore.edit { prefs ->
            prefs.remove(KEY_AUTH_TOKEN)
            prefs.remove(KEY_USER_ID)
            prefs.remove(KEY_USER_NAME)
            prefs.remove(KEY_USER_ROLE)
        }
    }

    // Leaves the user id, name and role unchanged.
    suspend fun updateToken(token: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_AUTH_TOKEN] = token
        }
    }

    companion object {
        private val KEY_AUTH_TOKEN: Preferences.Key<String> = stringPreferencesKey("auth_token")
        private val KEY_USER_ID: Preferences.Key<String> = stringPreferencesKey("user_id")
        private val KEY_USER_NAME: Preferences.Key<String> = stringPreferencesKey("user_name")
        private val KEY_USER_ROLE: Preferences.Key<String> = stringPreferencesKey("user_role")

        @Volatile
        private var instance: TokenStore? = null

        fun getInstance(context: Context): TokenStore {
            return instance ?: synchronized(this) {
                instance ?: TokenStore(context.applicationContext).also { instance = it }
            }
        }
    }
}
