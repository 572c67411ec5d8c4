/*
 * Collects an amount and an optional remark, then hands them back to the caller through
 * LiveDataBus instead of an activity result. The amount field's input is restricted by a
 * MoneyInputFilter, and the remark is set through a dialog. Pressing OK posts a SetMoneyBean on
 * the SET_MONEY_TAG channel and closes the screen, so a caller must observe that channel to get
 * the values.
 */
package com.garnonex.chat.chat.wallet.activity

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.garnonex.chat.R
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.LiveDataBus
import com.garnonex.chat.utils.MoneyInputFilter
import org.jetbrains.anko.startActivity
import skin.support.widget.SkinCompatButton

class CloudSetMoneyActivity : CommonBaseActivity() {

    private val luckyFilters = arrayOf<InputFilter>(MoneyInputFilter(200.0))

    override fun setLayoutId(): Int = R.layout.activity_cloud_set_money

    override fun initView() {
        toolbar.showback().setTitle("设置金额")
        findViewById<EditText>(R.id.set_money_et).filters = luckyFilters
        findViewById<SkinCompatButton>(R.id.set_money_ok_btn).onClick {
            // The remark is read straight from its TextView, so without an edit it carries that
            // view's existing text; the amount is raw text and may be empty.
            LiveDataBus.get().with(SET_MONEY_TAG).postValue(
                    SetMoneyBean(findViewById<TextView>(R.id.set_money_remark_tv).text.toString(), findViewById<EditText>(R.id.set_money_et).text.toString())
            )
            finish()
        }
        findViewById<TextView>(R.id.set_money_update_tv).onClick {
            DialogUtils.showInputOneEdit(this, "添加备注", "留言",
                    object : DialogUtils.RemarkEditCallback {
                        // Shows the remark view and relabels the update link once a remark exists.
                        override fun onEdited(remark: String) {
                            findViewById<TextView>(R.id.set_money_remark_tv).visible(true)
                            findViewById<TextView>(R.id.set_money_remark_tv).text = remark
                            findViewById<TextView>(R.id.set_money_update_tv).text = "修改"
                        }
                    })
        }
    }

    override fun initData() {
    }

    companion object {
        /**
         * Sender and observers must use this same key.
         */
        const val SET_MONEY_TAG = "setmoney"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity<CloudSetMoneyActivity>()
        }
    }
}
