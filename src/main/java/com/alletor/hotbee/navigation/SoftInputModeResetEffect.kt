/*
 * Disposable effect result that resets the activity window's soft input mode when the effect is
 * disposed; a null activity or window does nothing.
 */
package com.alletor.hotbee.navigation

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

internal class SoftInputModeResetEffect(
    private val activity: Activity?
) : DisposableEffectResult {
    override fun dispose() {
        // 恢复为 SOFT_INPUT_UNSPECIFIED，让系统使用主题默认策略
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
    }
}
