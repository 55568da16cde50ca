/*
 * Holds one process-wide Camera reference and one partial wake lock; closeCamera closes the
 * camera, clears the reference and releases the lock together.
 */
package com.alletor.hotbee.thermalcamera

import android.content.Context
import android.os.PowerManager

import com.zentetor.thermalsdk.live.Camera

// 全局持有热成像相机与 WakeLock
object ThermalCameraController {
    private var camera: Camera? = null
    private var wakeLock: PowerManager.WakeLock? = null

    fun getCamera(): Camera? = camera

    fun setCamera(camera: Camera?) {
        this.camera = camera
    }

    fun acquireWakeLock(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // 注意：PARTIAL_WAKE_LOCK 仅保持 CPU 运行，不保证屏幕关闭
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,  // 选择锁的类型：部分唤醒锁（保持CPU运行，屏幕可关闭）
            "MyApp::CameraWakeLock"                     // 标签：用于调试或系统识别，建议全局唯一
        )
        // The lock expires after 10*60*1000 = 600,000 ms (ten minutes) even if releaseWakeLock is
        // never called; each call replaces the stored lock with a new one.
        wakeLock?.acquire(10*60*1000L)
    }

    fun releaseWakeLock() {
        // Checking isHeld first avoids the exception release throws on a lock that has already
        // timed out or been released.
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }

    // 安全关闭相机（不等待，立即关闭）
    suspend fun closeCamera() {
        try {
            camera?.close()
        }  catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if close throws, so neither the reference nor the lock outlives a failed
            // close.
            camera = null
            releaseWakeLock()
        }
    }

    // 赋值相机（仅负责赋值）
    fun assignCamera(newCamera: Camera) {
        camera = newCamera
    }

}
