package com.jd.dh.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.PictureResult

class CameraPicPreViewActivity : BaseCameraActivity() {
    private var picFilePath: String? = null

    override fun layoutView(): Int {
        return R.layout.activity_camera_pic_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        picFilePath=intent?.getStringExtra("path")
        try {
            // Decodes the picture held in the shared picResult and shows it once the callback
            // delivers a non-null bitmap; if picResult is null or decoding throws, the preview
            // stays empty.
            picResult?.toBitmap(BitmapCallback { bitmap ->
                if (bitmap != null) {
                    findViewById<ImageView>(R.id.photo)?.setImageBitmap(bitmap)
                }
            })
        } catch (e: Exception) {

        }


        findViewById<ImageView>(R.id.ivReset)?.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears the shared picture and finishes without calling setResult, so the caller
                // receives the default cancelled result.
                picResult=null
                finish()
            }
        })
        findViewById<ImageView>(R.id.ivOk)?.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    // Returns type 1 and the path from the launching intent unchanged; picResult
                    // is not cleared here.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("type", 1)
                        putExtra("path", picFilePath)
                    })
                    finish()
                } catch (e: Exception) {

                }
            }

        })

    }

    companion object {
        /**
         * Shared by every instance and must be set before this activity starts, since onCreate
         * reads it.
         */
        var picResult: PictureResult? = null
    }
}
