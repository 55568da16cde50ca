/*
 * Maps a list index to that item's content type through the given function.
 */
package com.alletor.hotbee.navigation

class ProjectDistriBoxContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int)= contentType(items[index])
}
