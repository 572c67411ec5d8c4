/*
 * Shows a poke prompt. start() packs a target id, avatar URL, message and user name into an
 * Intent, and initData reads them back to fill the views and wire two buttons. initView plays the
 * poke sound with the helper's default vibration. The start button opens a RongIM private chat
 * with the target and closes the screen, while ignore only closes it.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.content.Context
import android.content.Intent
import com.garnonex.chat.App
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.SoundPoolUtils
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_poke.*
import org.jetbrains.anko.internals.AnkoInternals

class PokeActivity : CommonBaseActivity() {

    private val soundhelp by lazy { SoundPoolUtils.getInstance(App.getAppContext()) }
    lateinit var targetid: String

    override fun setLayoutId() = R.layout.activity_poke
    override fun statusBarBGColor() = 1
    override fun initData() {
        targetid = intent.getStringExtra(TARGETID)

        ImageLoaderUtils.displayRound(this, poke_iv, intent.getStringExtra(FACEURL))
        poke_content_tv.background = resources.getDrawable(R.drawable.rc_ic_bubble_left)
        // A blank message hides the bubble rather than showing it empty.
        if (intent.getStringExtra(CONTENT).isNotBlank()) poke_content_tv.text = intent.getStringExtra(CONTENT) else poke_content_tv.visible(false)
        poke_title_tv.text = intent.getStringExtra(USERNAME)

        poke_ignore_lin.onClick { finish() }
        poke_start_lin.onClick {
            // The chat title comes from the title view, which initData filled from the USERNAME
            // extra.
            RongIM.getInstance().startPrivateChat(this@PokeActivity, targetid, poke_title_tv.text.toString())
            finish()
        }
    }

    override fun initView() {
        soundhelp.startVideoAndVibratorDefault(R.raw.poke)

    }

    companion object {
        const val TARGETID = "targetid"
        const val FACEURL = "faceurl"
        const val CONTENT = "content"
        const val USERNAME = "username"

        @JvmStatic
        fun start(context: Context, targetid: String,faceurl:String,content:String,username:String) {
            val intent = AnkoInternals.createIntent(context, PokeActivity::class.java,
                    arrayOf(TARGETID to targetid, FACEURL to faceurl, CONTENT to content, USERNAME to username))
            // NEW_TASK lets callers pass a non-Activity context, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // The lazily created sound helper is released on every pause.
        soundhelp.release()
    }

}
