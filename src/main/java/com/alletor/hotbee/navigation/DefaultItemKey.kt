/*
 * Key function that returns null for every item it receives.
 */
package com.alletor.hotbee.navigation

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
