/*
 * Launches the system camera and takes the thumbnail bitmap from the result. It encodes the bitmap
 * as JPEG at quality 90, then as Base64, and sends it with authPerson. On success the business
 * extras forwarded by AuthenticationActivity go to passHandle. The class is open so HtcjActivity
 * reuses it unchanged.
 */
package com.fenretix.sdk.wepay.ui.activity

import a.a.a.a.b.Constants

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Base64
import android.view.View

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.RequestBean

import java.io.ByteArrayOutputStream

/**
 * 活体认证: takes a face photo with the camera and sends it for checking; when it passes, the
 * business goes on.
 */
open class FaceActivity : WepayBaseActivity() {
    override val layoutId = R.layout.wepay_activity_face
    override val defaultTitle = "活体认证"
    override val reportsCancel = true

    override fun initView() {
        findViewById<View>(R.id.wepay_next).setOnClickListener {
            val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // A null result means no installed app handles image capture; starting the intent
            // anyway would throw ActivityNotFoundException.
            if (capture.resolveActivity(packageManager) == null) {
                toast("未找到相机")
            } else {
                startActivityForResult(capture, REQUEST_CAPTURE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no output URI, the camera returns only a small thumbnail in the "data" extra; as?
        // yields null for anything else.
        val photo = data?.extras?.get("data") as? Bitmap
        // Cancelled captures, other request codes and missing bitmaps all return quietly, leaving
        // the button to try again.
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK || photo == null) return
        val out = ByteArrayOutputStream()
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out)
        // NO_WRAP keeps the Base64 on one line inside the JSON string.
        request(api.authPerson(RequestBean.AuthPerson(Constants.token, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)))) {
            walletPay.passHandle(currentBusinessCode, isPassword, businessCode)
            finish()
        }
    }

    companion object {
        /**
         * The only code this screen starts an activity with for a result, so onActivityResult
         * filters on it.
         */
        private const val REQUEST_CAPTURE = 1
    }
}
