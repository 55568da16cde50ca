/*
 * Adapts an item-based content-type function to lookup by list index.
 */
package com.alletor.hotbee.navigation

class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
