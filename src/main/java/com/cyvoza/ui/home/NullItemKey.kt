/*
 * Singleton function that ignores its argument and always returns null.
 */
package com.cyvoza.ui.home

internal object NullItemKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
