/*
 * Singleton function object that forwards a nullable value to displayQ5 and returns its string.
 */
package com.cyvoza.ui.profile

internal object EvalDetailQ5Display : (String?) -> String {
    override fun invoke(value: String?): String = displayQ5(value)
}
