/*
 * Singleton function object that forwards a nullable value to displayQ2 and returns its string.
 */
package com.cyvoza.ui.profile

internal object EvalDetailQ2Display : (String?) -> String {
    override fun invoke(value: String?): String = displayQ2(value)
}
