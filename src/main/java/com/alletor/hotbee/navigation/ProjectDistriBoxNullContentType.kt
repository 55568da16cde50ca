/*
 * Content-type function that returns null for any item given.
 */
package com.alletor.hotbee.navigation

object ProjectDistriBoxNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
