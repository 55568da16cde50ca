/*
 * Gives a callback that closes the shared dialog by clearing its show flag.
 */
package com.alletor.hotbee.navigation

val HideDlg: () -> Unit = { dlgState.show = false } // 取消对话框显示状态
