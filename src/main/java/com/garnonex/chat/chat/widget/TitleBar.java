/*
 * A custom toolbar that inflates one shared layout holding a left icon button, a centred title, a
 * loading spinner, a search field, two right icon buttons and a right SVGA animation, and adds it
 * as its single child. The constructor's styled attributes choose between search mode and title
 * mode, and the public show, hide and set methods then toggle each part's visibility. Setters for
 * the right side usually hide the other right-side controls so only one is visible at a time.
 * Tapping the title area can reconnect the chat client and reopen the main screen.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.TintTypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.L;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.wang.avi.AVLoadingIndicatorView;
import com.garnonex.chat.App;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.utils.DoubleClickUtils;

import io.rong.imlib.RongIMClient;
import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatToolbar;

public class TitleBar extends SkinCompatToolbar {

  public static final String TOPICCOUNTS = "counts";
  private IconFontTextView mLeftButton;
  private IconFontTextView mRightTv;
  private IconFontTextView mRight2Tv;
  private AVLoadingIndicatorView mLoadingView;

  private LinearLayout mLinearLayout;

  private EditText mSearchView;

  private View mView;

  private TextView mTextTitle;

  private LayoutInflater mInflater;

  public TitleBar(Context context) {
    this(context, null);
  }

  public TitleBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * initView runs before the attributes are read because the show and hide calls below need its
   * fields; with null attrs no visibility is changed and the layout's defaults remain.
   */
  public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
    setContentInsetsRelative(10, 10);
    if (attrs != null) {
      TintTypedArray a = TintTypedArray
          .obtainStyledAttributes(getContext(), attrs, R.styleable.TitleBar, defStyleAttr, 0);
      // styleable indices of the search-mode and loading flags
      boolean isSearchMode = a.getBoolean(3, false);
      boolean isLoading = a.getBoolean(2, false);
      // Search mode hides every other control so the search field is the only visible part of the
      // bar.
      if (isSearchMode) {
        showSearchView();
        hideTitleView();
        hideRightButton();
        hideRightLeftButton();
        hideLeftButton();
      } else {
        hideSearchView();
        showTitleView();
      }
      if (isLoading) {
        showLoading();
      }
      a.recycle();
    }
  }

  /**
   * The mView guard makes this idempotent: setTitle also calls it, in case a title is set before
   * the constructor body has run, and a second call must not inflate and add a duplicate layout.
   */
  private void initView() {
    if (mView == null) {
      mInflater = LayoutInflater.from(getContext());
      mView = mInflater.inflate(R.layout.im_toolbar, null);
      mLeftButton = (IconFontTextView) mView.findViewById(R.id.toolbar_left_tv);
      mTextTitle = (TextView) mView.findViewById(R.id.toolbar_title);
      mLoadingView = (AVLoadingIndicatorView) mView.findViewById(R.id.toolbar_loading);
      mSearchView = (EditText) mView.findViewById(R.id.toolbar_searchview);
      mRightTv = (IconFontTextView) mView.findViewById(R.id.toolbar_right_tv);
      mRightSvg = (SVGAImageView) mView.findViewById(R.id.toolbar_right_svg);
      mRight2Tv = (IconFontTextView) mView.findViewById(R.id.toolbar_right_left_tv);
      mLinearLayout = (LinearLayout) mView.findViewById(R.id.tool_lin);
      // The hint is cleared once the field gains focus and is not restored when focus is lost.
      mSearchView.setOnFocusChangeListener((v, hasFocus) -> {
        if (hasFocus) {
          mSearchView.setHint("");
        }
      });
      mSearchView.setHint("请输入搜索内容");
      // Acts only when DoubleClickUtils reports a double click and the stored user has privacy
      // set; only a successful connect marks a reconnection and starts MainActivity, while the
      // token and error callbacks do nothing.
      mLinearLayout.setOnClickListener(v -> {
        if (DoubleClickUtils.isDoubleClick()) {
          if (SPUtil.getUser().isPrivacy())
            App.CheckNum(new RongIMClient.ConnectCallback() {
              @Override
              public void onTokenIncorrect() {

              }

              @Override
              public void onSuccess(String s) {
                AppContext.getInstance().isReconnection(true);
                MainActivity.start(getContext());
              }

              @Override
              public void onError(RongIMClient.ErrorCode errorCode) {

              }
            });

        }
      });
      // Full width with horizontal centring keeps the inflated title centred in the toolbar.
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
      addView(mView, layoutParams);
    }
  }

  public void showSearchView() {
    if (mSearchView != null) {
      mSearchView.setVisibility(VISIBLE);
    }
  }

  public void hideTitleView() {
    if (mTextTitle != null) {
      mTextTitle.setVisibility(GONE);
    }
  }

  public void hideRightButton() {
    if (mRightTv != null) {
      mRightTv.setVisibility(GONE);
    }
  }

  public void hideRightLeftButton() {
    if (mRight2Tv != null) {
      mRight2Tv.setVisibility(GONE);
    }
  }

  public void hideLeftButton() {
    if (mLeftButton != null) {
      mLeftButton.setVisibility(GONE);
    }
  }

  public void hideSearchView() {
    if (mSearchView != null) {
      mSearchView.setVisibility(GONE);
    }
  }

  public void showTitleView() {
    if (mTextTitle != null) {
      mTextTitle.setVisibility(VISIBLE);
    }
  }

  public void showLoading() {
    if (mLoadingView != null) {
      mLoadingView.setVisibility(VISIBLE);
    }
  }


  public void showTitleDividers() {
    if (mLinearLayout != null) {
      mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
    }
  }

  public void hideLoading() {
    if (mLoadingView != null) {
      mLoadingView.setVisibility(GONE);
    }
  }

  /**
   * Switches the bar into search mode as a side effect, so callers get a field that is already
   * visible.
   */
  public EditText getSearchView() {
    hideTitleView();
    showSearchView();
    return mSearchView;
  }

  /**
   * The icon argument is a string resource id whose text IconFontTextView renders as a glyph; the
   * right-left button is hidden so only one right control shows.
   */
  public void setRightButtonIcon(int icon) {
    mRightTv.setText(getResources().getString(icon));
    showRightButton();
    hideRightLeftButton();
  }

  /**
   * The colour comes from SkinCompatResources, so the icon follows the current skin.
   */
  public void showRightButton() {
    if (mRightTv != null) {
      mRightTv.setVisibility(VISIBLE);
    }
    mRightTv.setTextColor(SkinCompatResources.getColor(mInflater.getContext(), R.color.color_13));
  }

  /**
   * The text is cleared so only the drawable background is visible, not a glyph drawn over it.
   */
  public void setRightButtonBg(int icon) {
    mRightTv.setText("");
    mRightTv.setBackgroundResource(icon);
    showRightButton();
    hideRightLeftButton();
  }

  /**
   * The view is reset to frame 0 without playing so an old frame does not show while the new file
   * is parsed; both text buttons are hidden so the animation stands alone on the right.
   */
  public void setRightSvg(String text,String url) {
    mRightSvg.setVisibility(View.VISIBLE);
    mRightSvg.stepToFrame(0,false);
    loadAnimation(mRightSvg, url,text,"psd_26");
    hideRightButton();
    hideRightLeftButton();

  }

  private SVGAImageView mRightSvg;

  /**
   * Parsing completes in a callback; exceptions thrown by the parse call are logged, and a
   * reported parse error leaves the view unchanged. The text must be non-null because equals is
   * called on it.
   */
  private void loadAnimation(SVGAImageView svga, String source,String text,String key) {
    SVGAParser parser = new SVGAParser(svga.getContext());
    try {
      parser.parse(source, new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
          // A text of "0" plays the animation without overlay text and uses Backward fill; any
          // other text is drawn in white at size 18 into the layer named by key, with Forward fill
          // so the last frame stays visible.
          if (!text.equals("0")) {
            SVGADynamicEntity entity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(
                Color.WHITE);
            textPaint.setTextSize(18);
            entity.setDynamicText(text, textPaint,
                key);
            SVGADrawable svgaDrawable = new SVGADrawable(videoItem,  entity);
            svga.setImageDrawable(svgaDrawable);
            svga.setFillMode(SVGAImageView.FillMode.Forward);
          } else {
            SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
            svga.setImageDrawable(svgaDrawable);
            svga.setFillMode(SVGAImageView.FillMode.Backward);
          }
          // One loop only, so the animation plays once per load.
          svga.setLoops(1);
          mRightSvg.startAnimation();
        }

        @Override
        public void onError() {

        }
      });
    } catch (Exception e) {
      L.e(e);
    }
  }

  public void setSvgOnClickLinster(OnClickListener listener) {
    if (mRightSvg != null) {
      mRightSvg.setOnClickListener(listener);
    }
  }

  /**
   * Replays the animation that was last loaded, without parsing it again.
   */
  public void startRightSvg() {
    mRightSvg.setVisibility(View.VISIBLE);
    mRightSvg.startAnimation();
  }

  public void setleftButtonIcon(String icon) {
    // A null icon is ignored, leaving the button's text and visibility as they were.
    if (icon != null) {
      mLeftButton.setText(icon);
      showLeftButton();
    }
  }

  public void setRightLeftButtonIcon(int icon) {
    mRight2Tv.setText(getResources().getString(icon));
    showRightLeftButton();
  }

  public void showRightLeftButton() {
    if (mRight2Tv != null) {
      mRight2Tv.setVisibility(VISIBLE);
    }
  }

  public void setRightButtOnClickLinster(OnClickListener listener) {
    if (mRightTv != null) {
      mRightTv.setOnClickListener(listener);
    }
  }

  public void setLeftButtonOnClickLinster(OnClickListener listener) {
    if (mLeftButton != null) {
      mLeftButton.setOnClickListener(listener);
    }
  }

  public void setRightLeftButtonOnClickLinster(OnClickListener listener) {
    if (mRight2Tv != null) {
      mRight2Tv.setOnClickListener(listener);
    }
  }


  /**
   * Returns this so calls can be chained; the text is cleared, so any visible back icon must come
   * from the layout itself rather than from text.
   */
  public TitleBar showback() {
    showLeftButton();
    mLeftButton.setText("");
    return this;
  }

  public void showLeftButton() {
    if (mLeftButton != null) {
      mLeftButton.setVisibility(VISIBLE);
    }
  }

  /**
   * Getters for the right button and the title make the view visible as a side effect; the left
   * and right-left getters do not.
   */
  public IconFontTextView getRightButton() {
    showRightButton();
    return mRightTv;
  }

  public TextView getTitleTv() {
    showTitleView();
    return mTextTitle;
  }

  public IconFontTextView getLeftButton() {
    return mLeftButton;
  }

  public TextView getLeftRightButton() {
    return mRight2Tv;
  }

  /**
   * Routes through the CharSequence overload so both the superclass title and the custom title
   * view are set.
   */
  @Override
  public void setTitle(int resId) {
    setTitle(getContext().getText(resId));
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    // Ensures the views exist even when this runs before the constructor calls initView.
    initView();
    mTextTitle.setText(title);
    showTitleView();
  }

}
