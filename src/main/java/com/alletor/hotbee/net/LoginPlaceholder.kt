/*
 * Defines loginPlaceholder, a function whose empty body does nothing.
 */
package com.alletor.hotbee.net

fun loginPlaceholder() {
    // 空操作
}
