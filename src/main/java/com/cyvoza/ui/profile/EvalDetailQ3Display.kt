/*
 * Singleton function object that forwards a nullable value to displayQ3 and returns its string.
 */
package com.cyvoza.ui.profile

internal object EvalDetailQ3Display : (String?) -> String {
    override fun invoke(value: String?): String = displayQ3(value)
}
