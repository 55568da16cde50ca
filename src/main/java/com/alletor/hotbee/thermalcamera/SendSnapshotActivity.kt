/*
 * Displays the image whose Uri arrives in the launching intent's "data" extra. A tap on the send
 * button hands that same Uri back to the caller as a RESULT_OK result under the same key, then
 * finishes. The views are bound before the intent is read because fetchIntent draws onto mCanvas.
 */
package com.alletor.hotbee.thermalcamera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.alletor.hotbee.R

class SendSnapshotActivity : Activity() {

    var uri: Uri? = null
    lateinit var mCanvas: ImageView
    lateinit var mBtn: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snapshot)
        initView()
        fetchIntent()
        initListener()
    }

    private fun initListener() {
        mBtn.setOnClickListener {
            // Taps do nothing until a Uri has been received.
            if (mCanvas.resources != null && uri != null) {
                val intent = Intent()
                intent.putExtra("data", uri)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun fetchIntent() {
        val fromIntent = intent
        if (fromIntent != null) {
            val uri = fromIntent.getParcelableExtra<Uri>("data")
            if (uri != null) {
                mCanvas.setImageURI(uri)
                this.uri = uri
            }
        }
    }

    private fun initView() {
        mCanvas = findViewById(R.id.send_canvas)
        mBtn = findViewById(R.id.btn_send)
    }
}
