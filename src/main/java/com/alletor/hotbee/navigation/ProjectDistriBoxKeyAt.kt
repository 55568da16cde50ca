/*
 * Maps a list index to that item's key through the given function.
 */
package com.alletor.hotbee.navigation

class ProjectDistriBoxKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int)= key(items[index])
}
