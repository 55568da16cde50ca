/*
 * Shows a live thermal camera preview and hands a captured image back to the activity that started
 * this screen. onCreate builds a Model with the onUiUpdated callbacks and mHandler, then starts
 * streaming on a single background executor; onPause stops it on the same executor. Frames reach
 * the callbacks and are drawn on the main thread. The photo button or a volume key sets the
 * model's status, and the Uri later passed to sendIntent becomes the activity result along with an
 * orientation label. Scan or connect failures reported through mHandler cancel the result and
 * close the screen.
 */
package com.alletor.hotbee.thermalcamera

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.Identity
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TakePhotoActivity : AppCompatActivity() {
    lateinit var model: Model
    lateinit var image: ImageView
    lateinit var mBtn_take_photo: Button
    /**
     * Non-null while the blending reminder dialog is open; the seek bar touch listener checks it
     * so repeated touches don't stack dialogs, and the dialog's OK button clears it.
     */
    private var altDlgBuilder: AlertDialog.Builder? = null
    val TAG = "TakePhotoActivity"

    /**
     * Resolved by findViewById on first access, so these lazy views must not be read before
     * setContentView runs in onCreate.
     */
    private val swtBlending: Switch by lazy { findViewById(R.id.swt_blending) }
    private val seekbarBlending: SeekBar by lazy {
        findViewById(
            R.id.seekbar_blending
        )
    }



    /**
     * One worker thread, so startStreaming and stopStreaming run in the order they were submitted
     * and never overlap, and neither blocks the UI thread.
     */
    val executor: Executor = Executors.newSingleThreadExecutor()

    /********************  回调函数  ********************/
    val onUiUpdated: Model.OnUiUpdated = object : Model.OnUiUpdated {
        // Called for each frame; it posts to the main dispatcher because an ImageView may only be
        // changed on the UI thread, and it reads model.mostRecentBitmap when the coroutine runs,
        // not when the callback fires.
        override fun onFrameUpdated() {
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                image.setImageBitmap(model.mostRecentBitmap)
            }
        }

        override fun onDiscoveryStatusUpdated(text: String?) {
            Log.d(TAG, text.toString())
        }

        override fun onStatusUpdated(text: String?) {
            Log.d(TAG, text.toString())
        }

        override fun showMessage(message: String?) {
            runOnUiThread {
                Toast.makeText(this@TakePhotoActivity, message, Toast.LENGTH_LONG).show()
            }
        }

        override fun ensurePermissions(identity: Identity?) {
            // 内置相机需要相机权限
            if (identity!!.communicationInterface == CommunicationInterface.INTEGRATED && ActivityCompat.checkSelfPermission(
                    this@TakePhotoActivity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this@TakePhotoActivity, arrayOf(Manifest.permission.CAMERA), 100
                )
            }
        }

        // Returns the Uri under the extra "data", with "angle" set to the first label when
        // model.angleState is 1 or 2 and to the second for any other value, e.g. 0 or 3; finish
        // then closes this screen so the caller receives the result.
        override fun sendIntent(uri: Uri) {
            var angle: String
            if (model.angleState == 1 || model.angleState == 2) {
                angle = "橫向"
            } else {
                angle = "直向"
            }

            val intent = Intent(this@TakePhotoActivity, MainActivity::class.java)
            intent.putExtra("data", uri)
            intent.putExtra("angle", angle)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }
    }

    /**
     * Created while the activity is constructed, which happens on the main thread, so
     * Looper.myLooper() is the main looper and handleMessage runs on the UI thread; message codes
     * other than the two failures are ignored.
     */
    val mHandler: Handler =(object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 0 和 2 表示相机出错
                Model.SCAN_FAILED, Model.CONNECT_FAILED -> sendCameraFailedMessage()
                else -> {}
            }
        }
    })



    /**
     * No result Intent is set, so the caller gets RESULT_CANCELED with null data.
     */
    private fun sendCameraFailedMessage() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        const val REQUEST_SNAPSHOT: Int = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)

        // Order matters: model must exist before initListener reads model.blendingValue, and
        // initView must assign the lateinit button before initListener attaches to it.
        model = Model(this, onUiUpdated, mHandler)
        initView()
        initListener()
        // 启动热成像流
        executor.execute { model.startStreaming() }
    }

    override fun onPause() {
        super.onPause()
        // Queued behind startStreaming on the same thread, so stopping waits until the start task
        // has finished.
        executor.execute {
            model.stopStreaming() // 在后台线程停止流
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Already queued tasks, such as stopStreaming, still run before the thread ends.
        (executor as ExecutorService).shutdown()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.i("QQQ", "onConfigurationChanged")
    }

    private fun initListener() {
        // Only sets a flag on the model; volume key presses also arrive here through performClick.
        mBtn_take_photo.setOnClickListener { v: View? ->
            // 触发拍照
            model.status = Model.SNAPSHOT
        }
        swtBlending.setOnClickListener { v: View? -> model.enableBlendingMode = swtBlending.isChecked }

        // Returning true consumes the touch, so the bar can't be dragged while blending is off;
        // returning false lets normal seek handling run.
        seekbarBlending.setOnTouchListener(OnTouchListener { _, _ ->
            return@OnTouchListener if (!model.enableBlendingMode) {
                if (altDlgBuilder == null) {
                    showMessage(getString(R.string.turn_on_blending_mode))
                }
                true
            } else {
                false
            }
        })
        seekbarBlending.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Also fires for programmatic changes, such as the setProgress call below, and
                // writes that value into the model.
                model.blendingValue = (progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        // Shows the model's current value; SeekBar clamps it to its own range, and if that changes
        // the progress, the listener above stores the clamped value back into the model.
        seekbarBlending.setProgress(model.blendingValue)
    }

    /** Initialize the view (e.g. findViewById)  */
    private fun initView() {
        image = findViewById<ImageView>(R.id.camera_canvas)
        mBtn_take_photo = findViewById<Button>(R.id.btn_take_photo)
        swtBlending.setVisibility(View.GONE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for REQUEST_SNAPSHOT (3) with non-null data is forwarded to this
        // activity's caller, with the same "data" and "angle" extras as sendIntent; any other
        // result leaves this screen open.
        if (requestCode == REQUEST_SNAPSHOT && resultCode == Activity.RESULT_OK && data != null) {
            val uri =
                data.getParcelableExtra<Uri>("data")
            var angle: String
            if (model.angleState == 1 || model.angleState == 2) {
                angle = "橫向"
            } else {
                angle = "直向"
            }
            val intent = Intent()
            intent.putExtra("data", uri)
            intent.putExtra("angle", angle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showMessage(message_resid: String) {
        // Non-cancelable, so only the OK button can dismiss it, and that button is what resets
        // altDlgBuilder to null.
        altDlgBuilder = AlertDialog.Builder(this)
        altDlgBuilder?.setMessage(message_resid)
        altDlgBuilder?.setCancelable(false)
        altDlgBuilder?.setPositiveButton(R.string.ok,
            DialogInterface.OnClickListener { dialogInterface, i ->
                altDlgBuilder = null
            })
        altDlgBuilder?.show()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 检查触发器键按下事件
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    val btnTakePhoto = findViewById<View>(R.id.btn_take_photo) as Button
                    // 直接模拟 Button 的点击事件
                    if (event.repeatCount == 0) {
                        btnTakePhoto.performClick()
                    }
                    // 返回 true 表示事件已被消费，其他 UI 组件不会收到这个事件
                    return true
                }
            }
        }

        // 如果不是上述触发键的事件，交给父类处理
        return super.dispatchKeyEvent(event)
    }
}
