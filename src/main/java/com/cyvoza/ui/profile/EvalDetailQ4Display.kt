/*
 * Singleton function object that forwards a nullable value to displayQ4 and returns its string.
 */
package com.cyvoza.ui.profile

internal object EvalDetailQ4Display : (String?) -> String {
    override fun invoke(value: String?): String = displayQ4(value)
}
