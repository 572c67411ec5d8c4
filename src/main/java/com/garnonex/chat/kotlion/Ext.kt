/*
 * Collects small Kotlin helpers used across the chat app: view click and visibility shortcuts,
 * dialog showing, toasts, resource lookups, a scale pulse animation, a debounced click listener,
 * signing of request parameters and order-number generation. Most extension functions have a
 * @JvmName top-level twin that only delegates, so Java callers get a static method under a
 * different name. The debounced click keeps its state in view tags, so clickWithTrigger has to
 * store the delay before any click arrives. The two parameter builders run the same signing steps
 * and differ only in where the caller's extra parameters come from.
 */
package com.garnonex.chat.kotlion

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.pelvirex.base.utils.EncryptUtils
import com.pelvirex.base.utils.NullUtil
import com.garnonex.chat.R
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.chat.login.bean.UserCache
import java.util.Calendar
import java.util.Random
import skin.support.content.res.SkinCompatResources

/**
 * 给View添加点击事件的扩展方法
 */
fun View.onClick(method: () -> Unit): View {
    setOnClickListener { method() }
    // Returns the same view so that calls such as visible can be chained after it.
    return this
}

@JvmName("onClickOf")
fun onClick(view: View, method: () -> Unit) = view.onClick(method)

/**
 * 给View添加显示隐藏设置的扩展方法
 */
fun View.visible(isVisible: Boolean = true): View {
    // Passing false gives GONE rather than INVISIBLE, so the view also gives up its layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
    return this
}

@JvmName("visibleOf")
fun visible(view: View, isVisible: Boolean) = view.visible(isVisible)

/**
 * 显示对话框
 */
fun AppCompatActivity.showDialog(dialog: DialogFragment) {
    // Every dialog shown through these helpers uses the same fixed tag.
    dialog.show(this.supportFragmentManager, "TAG")
}

fun Fragment.showDialog(dialog: DialogFragment) {
    dialog.show(this.fragmentManager, "TAG")
}

/**
 * 移除对话框
 */
fun dismissDialog(dialog: DialogFragment) {
    dialog.dismiss()
}

fun Uri.getRealFilePath(context: Context): String? {
    val scheme = this.scheme
    var data: String? = null
    // A null scheme means the Uri was built from a bare path, so that path is the answer; any
    // scheme other than null, file or content falls through and returns null.
    if (scheme == null)
    // 传递进来的可能不是一个uri而是一个真实路径
        data = this.path
    else if (ContentResolver.SCHEME_FILE == scheme) {
        // 如果uri里面的path可以直接访问的话，直接返回
        data = this.path
    } else if (ContentResolver.SCHEME_CONTENT == scheme) {
        // 如果这个uri是需要android os内部读取的
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        // Asks the content provider for the MediaStore DATA column; data stays null if the cursor
        // is null or empty, or if it lacks that column.
        val cursor = context.contentResolver.query(this, proj, null, null, null)
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index > -1) {
                    data = cursor.getString(index)
                }
            }
            // The cursor is closed whether or not a row was read.
            cursor.close()
        }
    }
    return data
}

fun Context._toast(msg: CharSequence) {
    toast(this, msg, Toast.LENGTH_SHORT)
}


fun Context._long_toast(msg: CharSequence) {
    toast(this, msg, Toast.LENGTH_LONG)
}


fun toast(context: Context, msg: CharSequence, time: Int) {
    // The application context is used, so the toast does not hold on to the caller's context.
    Toast.makeText(context.applicationContext, msg, time).show()
}

@JvmName("toastOf")
fun Context.toast(msg: CharSequence, time: Int) = toast(this, msg, time)

fun createMap(vararg pairs: Pair<String, Any>) :Map<String,Any>{
    val map = mapOf("appver" to "2.3.1", "sysver" to "android,${Build.VERSION.RELEASE}")
    val map2 = UserCache.getUser()

    val map3: MutableMap<String, Any> = mutableMapOf()
    map3 += map
    // The session fields are added only when the cached user has a non-empty userid.
    if (NullUtil.isNotEmpty(map2.userid)) {
        map3 += "userid" to map2.userid
        map3 += "sessionid" to map2.sessionid
    }
    // Caller pairs are added last, so a pair that reuses a key such as appver or userid overwrites
    // the default value.
    map3 += pairs.toMap()
    var sign:String = ""
    // The sign input is every entry except action, ordered by key and joined as key=value&; for
    // example, a=1 and b=2 give a=1&b=2& before the cut below.
    map3.filterNot {it.key =="action"}.toSortedMap().forEach { (map, any) ->
        sign += "$map=$any&"
    }
    // Drops the trailing ampersand; the string is never empty here because appver and sysver are
    // always present.
    sign = sign.substring(0,sign.length-1)
    sign = "YOUR_SIGN_SALT:$sign"
    // The salted string is MD5-hashed, and the sign entry is added only after hashing, so it is
    // not part of its own input.
    sign = EncryptUtils.encryptMD5ToString(sign.trim())
    map3 += "sign" to sign
    return map3
}

//传map重载
fun HashMap<String,String>.createStringMap():Map<String,Any>{
    val map0 = mapOf("appver" to "2.3.1", "sysver" to "android,${Build.VERSION.RELEASE}")
    val map2 = UserCache.getUser()

    val map3: MutableMap<String, Any> = mutableMapOf()
    map3 += map0
    if (NullUtil.isNotEmpty(map2.userid)) {
        map3 += "userid" to map2.userid
        map3 += "sessionid" to map2.sessionid
    }
    // From here on the steps match createMap, with the receiver's entries in place of the vararg
    // pairs.
    map3 += this
    var sign:String = ""
    map3.filterNot {it.key =="action"}.toSortedMap().forEach { (map, any) ->
        sign += "$map=$any&"
    }
    sign = sign.substring(0,sign.length-1)
    sign = "YOUR_SIGN_SALT:$sign"
    sign = EncryptUtils.encryptMD5ToString(sign.trim())
    map3 += "sign" to sign
    return map3
}

inline fun Int._toString(resources: Resources): String {
    return resources.getString(this)
}
/**
 * 如果字符串为null或空字符串，返回""。
 */
fun str2String(str: String?): String {
    return if (str == null || str.isEmpty())
        ""
    else
        str
}

/**
 * The colour is read through the skin library, so it follows the active skin.
 */
inline fun Int.toColor(context: Context) = SkinCompatResources.getColor(context, this)

/**
 * The !! turns a missing drawable into a NullPointerException.
 */
inline fun Int.toDrawable(context: Context) = ContextCompat.getDrawable(context, this)!!

@JvmName("toColorOf")
fun toColor(id: Int, context: Context) = id.toColor(context)

@JvmName("toDrawableOf")
fun toDrawable(id: Int, context: Context) = id.toDrawable(context)

fun showPrized(view: View) {
    val animatorSet = AnimatorSet()
    // Both axes scale up to 130%, undershoot to 90% and settle back at normal size.
    val weightAnim = ObjectAnimator.ofFloat(view,
            View.SCALE_X, 1f, 1.3f, 0.9f, 1f)
            .setDuration(600)
    val heightAnim = ObjectAnimator.ofFloat(view,
            View.SCALE_Y, 1f, 1.3f, 0.9f, 1f)
            .setDuration(600)
    val list:ArrayList<Animator> = ArrayList(2)
    list.add(weightAnim)
    list.add(heightAnim)
    animatorSet.playTogether(list)
    animatorSet.duration = 500
    animatorSet.start()
}

@JvmName("showPrizedOf")
fun View.showPrized() = showPrized(this)

fun  ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // attachToRoot defaults to false, so the parent only supplies layout params.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Together with 冒号 this forms a ternary: cond 问号 a 冒号 b yields a when cond is true and b
 * otherwise, and both values are evaluated before the choice.
 */
infix fun <T> Boolean.问号 (value: T)= select(this, value)
infix fun <T> select<T>.冒号 (valueForFalse: T)= if (value) valueForTrue else valueForFalse

/**
 * Returns the chosen lambda without calling it.
 */
fun <T> select(isTrue: Boolean, param1: () -> T, param2: () -> T): () -> T {
    return if (isTrue) param1 else param2
}

fun <T> checkNull(any: List<Any>?, function: ()->T, default:()->T):T {
    // default runs for a null or empty list and function runs otherwise; only the chosen lambda is
    // invoked.
    return if (any == null || any.isEmpty()) {
        default()
    }else {
        return function()
    }
}

/**
 * Reads 0 before the first click, so the first click always passes.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0
    set(value) {
        setTag(R.id.triggerLastTimeKey, value)
    }

/**
 * Reads -1 when no delay was ever stored, which lets every click through.
 */
private var <T : View> T.triggerDelay: Long
    get() = if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else -1
    set(value) {
        setTag(R.id.triggerDelayKey, value)
    }

private fun <T: View> T.clickEnable(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // Every click resets the time, accepted or not; with a 500 ms delay, taps at 0, 300 and 600 ms
    // let only the first through, because the third comes 300 ms after the second.
    val enable = (currentClickTime - triggerLastTime >= triggerDelay)
    triggerLastTime = currentClickTime
    return enable
}

fun <T: View> T.clickWithTrigger(delay: Long = 500, block: (T)->Unit) {
    // The delay is stored before the listener is set, so even the first click sees it.
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable()) {
            block(this)
        }
    }
}

fun getOrderId():String {
    // 65 plus a value from 0 to 25 gives one uppercase letter from A to Z.
    val random1 = (65 + Random().nextInt(26)).toChar().toString()
    val random2 = (65 + Random().nextInt(26)).toChar().toString()
    val mCalendar = Calendar.getInstance()
    // year % 100 is appended without padding, unlike the other fields.
    val year = mCalendar[Calendar.YEAR]
    // Calendar months start at 0, hence the + 1.
    val month = mCalendar[Calendar.MONTH] + 1
    val day = mCalendar[Calendar.DAY_OF_MONTH]
    val hour = mCalendar[Calendar.HOUR_OF_DAY]
    val minute = mCalendar[Calendar.MINUTE]
    // nextInt(9998) gives 0 to 9997, padded to four digits, so 42 becomes 0042.
    val random = String.format("%04d", Random().nextInt(9998))
    val madeMonth = String.format("%02d", month)
    val madeDay = String.format("%02d", day)
    val madeHour = String.format("%02d", hour)
    val madeMinute = String.format("%02d", minute)
    val sb = StringBuffer("")
    sb.append(random1)
            .append(random2)
            .append(year % 100)
            .append(madeMonth)
            .append(madeDay)
            .append(madeHour)
            .append(madeMinute)
            .append(random)
    // Two letters, the year digits, month, day, hour, minute and the four-digit number; 16
    // characters when year % 100 has two digits.
    return sb.toString()

}

/** a new order number on each read */
val orderId: String
    /**
     * The getter is named orderId for Java callers.
     */
    @JvmName("orderId") get() = getOrderId()




fun <T:Any> BaseSubscriber<T>.mSubscribe(listener:(T)->Unit){
}
