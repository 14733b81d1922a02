/*
 * Singleton function object that forwards a nullable value to displayQ1 and returns its string.
 */
package com.cyvoza.ui.profile

internal object EvalDetailQ1Display : (String?) -> String {
    override fun invoke(value: String?): String = displayQ1(value)
}
