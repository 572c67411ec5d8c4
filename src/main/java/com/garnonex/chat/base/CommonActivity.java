/*
 * Base activity for the chat screens, built on the MVP BaseActivity. initTools binds ButterKnife
 * views, and onDestroy unbinds them. initView routes the volume keys to the music stream and wires
 * the toolbar's left button to onBackPressed. Pause and resume are reported to MobclickAgent, and
 * a touch released while a view has focus hides the soft keyboard. Two toast helpers give plain
 * and styled messages.
 */
package com.garnonex.chat.base;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelvirex.base.mvp.BaseActivity;
import com.pelvirex.base.mvp.BasePresenter;
import com.pelvirex.base.mvp.BaseView;
import com.luck.picture.lib.R;
import com.umeng.analytics.MobclickAgent;
import com.garnonex.chat.chat.widget.TitleBar;

import xyz.bboylin.universialtoast.UniversalToast;

public abstract class CommonActivity<V extends BaseView, P extends BasePresenter> extends BaseActivity<V, P> {

	protected Dialog mDialog;
	/**
	 * Set only by initTools; if that never ran it stays null, and the check in onDestroy then
	 * skips unbinding.
	 */
	private Unbinder unbinder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override protected void onDestroy() {
		if(unbinder!=null) unbinder.unbind();
		super.onDestroy();
	}

	@Override
	public void initTools() {
		unbinder = ButterKnife.bind(this);
	}

	@Override
	public void initView() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//设置外部音量变化键控制声音大小
		initToolbar();
	}

	//通用初始化头部
	private void initToolbar() {
		// getToolbar does a fresh findViewById on each call, so layouts with no view under that id
		// skip styling and back-button wiring.
		if(getToolbar()!=null){
			setToolbar();
			getToolbar().setLeftButtonOnClickLinster(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
	}

	/*获取头部工具栏*/
	public TitleBar getToolbar(){
		// The id comes from the picture library's R class, and the result is null when the current
		// layout has no such view.
		return findViewById(R.id.toolbar);
	}

	/*设置工具栏*/
	protected void setToolbar(){
		getToolbar().setBackgroundResource(com.garnonex.chat.R.color.title_bar_bg);
	}

	@Override protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void showErrorToast(String msg){
		Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP with a focused view hides the keyboard; the event is then consumed with
		// the hide result instead of going to super.
		if (null != this.getCurrentFocus() && event.getAction() == MotionEvent.ACTION_UP){
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	public void showPostToast(String msg){
		// Shows a centred toast with a black colour and a check icon, unlike the plain toast in
		// showErrorToast.
		UniversalToast.makeText(mContext,msg,Toast.LENGTH_SHORT, 1)
				.setGravity(Gravity.CENTER,0,0)
				.setColor(com.garnonex.chat.R.color.black)
				.setIcon(com.garnonex.chat.R.drawable.ic_check_circle_white_24dp)
				.show();
	}

	@Override
	public int statusBarBGColor() {
		// Returns a colour resource id, not a colour value, matching the toolbar background set in
		// setToolbar.
		return com.garnonex.chat.R.color.title_bar_bg;
	}
}
