/*
 * Lets the user type a group-send message and passes non-empty text on to
 * SelectToGroupSendActivity. On startup, initData restores a draft stored in the "config"
 * preferences under "groupsendcontent". On back, an empty field closes the screen at once.
 * Otherwise a dialog either stores the text as the draft or blanks it, and then closes. An OK
 * result with request code 55 also closes the screen.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.hss01248.dialog.interfaces.MyDialogListener
import com.garnonex.chat.R
import com.garnonex.chat.chat.contact.ui.activity.SelectToGroupSendActivity
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_group_send_edit.*

class GroupSendEditActivity : CommonBaseActivity() {

    // Assigned in initData and used by the back-press dialog callbacks, so initData must have run
    // before back is handled.
    lateinit var sp: SharedPreferences

    override fun setLayoutId() = R.layout.activity_group_send_edit

    override fun initView() {
        toolbar.showback().setTitle("群发功能")
        toolbar.showback().onClick { onBackPressed() }
        btn_submit.onClick {
            // Only an empty field is refused with a toast; whitespace-only text counts as
            // non-empty and is passed on.
            if (input_et.text.isEmpty()) {
                showLongToast("发送内容不能为空")
            } else {
                SelectToGroupSendActivity.start(this, input_et.text.toString())
            }
        }
    }

    override fun initData() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE)
        val tempContent = sp.getString("groupsendcontent", "")
        if (tempContent != null && tempContent.isNotEmpty()) {
            input_et.setText(tempContent)
        }
    }

    override fun onBackPressed() {
        if (input_et.text.isEmpty()) {
            finish()
            return
        }
        // The first button stores the current text as the draft. The second overwrites it with an
        // empty string, so the next initData restores nothing.
        DialogUtils.show("保存", "不保存", "友情提示", "你将退出页面,是否保存草稿", true, object : MyDialogListener() {
            override fun onFirst() {
                //保存
                val editor = sp.edit()
                editor.putString("groupsendcontent", input_et.text.toString())
                editor.apply()
                finish()
            }

            override fun onSecond() {
                //不保存
                val editor = sp.edit()
                editor.putString("groupsendcontent", "")
                editor.apply()
                finish()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 55) {
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, GroupSendEditActivity::class.java)
            context.startActivity(intent)
        }
    }
}
