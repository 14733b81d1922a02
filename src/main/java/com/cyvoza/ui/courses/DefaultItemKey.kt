package com.cyvoza.ui.courses

// Default per-item lambda of the lazy list: always yields null.
object DefaultItemKey : (Any?) -> Any? {
    /**
     * A null key lets the lazy list fall back to position-based keys.
     */
    override fun invoke(item: Any?): Any? = null
}
