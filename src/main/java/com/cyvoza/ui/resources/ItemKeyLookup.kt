/*
 * Turns a list index into that item's key by applying the given function.
 */
package com.cyvoza.ui.resources

internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
