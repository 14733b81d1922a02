/*
 * Holds an id and a password together as one value for login.
 */
package com.cyvoza.data.remote

data class LoginRequest(val id: String, val password: String)
