/*
 * Pairs an integer code, exposed as code, with the exception message.
 */
package com.cyvoza.data.remote

class ApiException(val code: Int, message: String) : Exception(message)
