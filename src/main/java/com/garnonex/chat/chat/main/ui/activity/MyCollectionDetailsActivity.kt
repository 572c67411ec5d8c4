/*
 * Shows one saved collection item: the sender's nickname, time and avatar from Intent extras, then
 * a body chosen by the "objectname" extra. Text and image bodies are set up in initView, and
 * tapping an image opens the full-size viewer. For "RC:VcMsg", initData decodes Base64 audio into
 * a .amr file and lets taps on the layout start or stop playback with an animated icon. onDestroy
 * deletes that file, cancels any queued start and releases the player.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Environment
import android.util.Base64
import android.view.View
import com.garnonex.chat.R
import com.garnonex.chat.chat.main.bean.MyCollectionDetailsBean
import com.garnonex.chat.chat.widget.BigImageActivity
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.im_activity_my_collection_details.*
import org.json.JSONObject

class MyCollectionDetailsActivity : CommonBaseActivity() {

    var voiceFile: File? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the delayed start queued on voice_img once preparation finishes. It is removed on
     * every tap and in onDestroy, so a stale start cannot fire after a stop or after the screen
     * closes.
     */
    private var pendingStart: Runnable? = null

    override fun setLayoutId() = R.layout.im_activity_my_collection_details

    override fun initView() {
        left_back.onClick { finish() }
        nickname.text = intent.getStringExtra("nickname")
        time.text = intent.getStringExtra("time")
        avatar.setAvatar(intent.getStringExtra("avatar"), R.drawable.de_default_portrait)

        // Any other objectname, including the voice type, leaves both views hidden here; voice is
        // set up in initData.
        when (intent.getStringExtra("objectname")) {
            "RC:TxtMsg" -> {
                text_collection.visibility = View.VISIBLE
                text_collection.text = intent.getStringExtra("content")
            }
            "RC:ImgMsg" -> {
                image_collection.visibility = View.VISIBLE
                image_collection.setResource(intent.getStringExtra("content"), R.drawable.img_no_data_default)
                image_collection.onClick {
                    BigImageActivity.startImageActivity(
                            this,
                            intent.getStringExtra("content"), "", false)
                }
            }
        }

    }

    override fun initData() {
        if (intent.getStringExtra("objectname") == "RC:VcMsg") {
            voice_collection.visibility = View.VISIBLE

            // The voice content is a JSON string whose "content" field holds Base64 audio and
            // whose "duration" field is read as a string, shown as seconds.
            val voiceMessage = JSONObject(intent.getStringExtra("content"))

            val filecontent = voiceMessage.get("content") as String //的base64
            val duration = voiceMessage.get("duration") as String

            voice_duration.text = "${duration}秒"

            try {
                // An empty audio field ends setup with a toast, so the layout never gets a click
                // handler.
                if (filecontent.isEmpty()) {
                    showErrorToast("录音文件解析失败，请返回重试")
                    return
                }
                // For example, msguid "abc" gives abc.amr in the public Music directory; the same
                // id always writes to the same file.
                val savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/" + intent.getStringExtra("msguid") + ".amr"
                val bytes = Base64.decode(filecontent, Base64.DEFAULT)
                //生成文件
                val out = FileOutputStream(savePath)
                out.write(bytes)
                out.close()

                voiceFile = File(savePath)
                if (!voiceFile!!.exists()) {
                    showErrorToast("录音文件解析失败，请返回重试")
                }

                mediaPlayer = MediaPlayer()
                val `animationDrawable` =
                        resources.getDrawable(R.drawable.rc_an_voice_receive) as AnimationDrawable
                // When playback ends on its own, the animation stops and the static icon returns.
                mediaPlayer!!.setOnCompletionListener {
                    `animationDrawable`.stop()
                    voice_img.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_receive_play3))

                }

                collection_layout.onClick {
                    voice_img.removeCallbacks(pendingStart)

                    // While idle, each tap resets the player and prepares it again from the file,
                    // so playback restarts from the beginning. While playing, a tap stops it and
                    // restores the static icon.
                    if (!mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.reset()
                        mediaPlayer!!.setDataSource(savePath)
                        mediaPlayer!!.prepareAsync() //prepare之后自动播放
                        mediaPlayer!!.setOnPreparedListener {
                            // Playback and the animation start 500 ms after preparation completes,
                            // not immediately.
                            pendingStart = Runnable {
                                mediaPlayer!!.start()
                                //播放的时候
                                voice_img.setImageDrawable(`animationDrawable`)
                                `animationDrawable`.start()
                            }
                            voice_img.postDelayed(pendingStart, 500)
                        }
                    } else {
                        mediaPlayer!!.stop()
                        `animationDrawable`.stop()
                        voice_img.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_receive_play3))
                    }
                }
            } catch (e: Exception) {
                showErrorToast("录音文件播放失败，请返回重试")
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (voiceFile != null && voiceFile!!.exists()) {
            voiceFile!!.delete()
        }
        // Removing the queued start before release keeps it from running against a released
        // player.
        voice_img.removeCallbacks(pendingStart)
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.reset()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, details: MyCollectionDetailsBean) {
            val intent = Intent(context, MyCollectionDetailsActivity::class.java)
            intent.putExtra("nickname", details.nickName)
            intent.putExtra("time", details.createTime)
            intent.putExtra("content", details.content)
            //对应语音时的uid
            intent.putExtra("msguid", details.msgUID)
            intent.putExtra("avatar", details.faceUrl)
            intent.putExtra("objectname", details.objectName)
            context.startActivity(intent)
        }
    }
}
