/*
 * Turns a key function that takes an index and an item into a key lookup by index alone over a
 * fixed list.
 */
package com.alletor.hotbee.navigation

class IrPartialItemKey (
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any
{
    override fun invoke(indx: Int) = key(indx, items[indx])
}
