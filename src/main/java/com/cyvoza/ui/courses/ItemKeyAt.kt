/*
 * Maps a lazy-list index to an item key by applying key to the course at that index.
 */
package com.cyvoza.ui.courses

import com.cyvoza.data.remote.CourseDto

class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<CourseDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
