/*
 * Lets the user set their account name once. initData shows an existing account in a disabled
 * field. onClick either just closes when an account already exists, or validates the typed value
 * and sends it with action "update". On success it writes the returned account into the cached
 * user and posts a "NAME" event before closing.
 */
package com.garnonex.chat.chat.groupmanger;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.FormatUtil;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import java.util.Map;

import skin.support.widget.SkinCompatEditText;

/**
 * 修改帐号
 */
public class UpdateAccountActivity extends CommonActivity implements View.OnClickListener {


    SkinCompatEditText mUpdateName;

    /**
     * Plain launcher with no extras; the screen reads everything it needs from the cached user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateAccountActivity.class);
        context.startActivity(intent);

    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_update_account;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(getString(R.string.im_name_));
        findViewById(R.id.btn_transpond).setOnClickListener(this);
        if (NullUtil.isNotEmpty(UserCache.getUser().getAccount())) {
            mUpdateName.setText(UserCache.getUser().getAccount());
            // Once an account exists it can't be edited here.
            mUpdateName.setEnabled(false);
        }
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Checked again because the button stays clickable while the field is disabled, so an
        // existing account turns it into a close button.
        if (NullUtil.isNotEmpty(UserCache.getUser().getAccount())){
            finish();
            return;
        }
        String account = mUpdateName.getText().toString().trim();
        // The two checks run in order: first the leading letter, then the overall format, which
        // the second toast describes as 6 to 16 letters and digits.
        if (!FormatUtil.isEnglishFirst(account)){
            showErrorToast("必须以字母开头，请重新填写");
            return;
        }
        if (!FormatUtil.isAccount(account)) {
            showErrorToast("请填写6-16位数字和字母的组合");
            return;
        }
        Map<String, Object> map = Api.createMap();
        map.put("action", "update");
        map.put("account", account);
        // The sign is computed over the action and account already in the map, so it is added
        // last.
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().register(map).compose(RxHelper.handleResults())
                .subscribeWith(new BaseSubscriber<RegisterBean>() {
                    @Override
                    protected void _onNext(RegisterBean res) {
                        showLongToast("帐号修改成功");
                        //更新本地帐号
                        RegisterBean bean = UserCache.getUser();
                        // Stores the account from the server response, not the typed text. The
                        // cache is saved before the "NAME" event, so listeners that read the cache
                        // see the new account.
                        bean.setAccount(res.getAccount());
                        UserCache.saveCache(bean);
                        getRxManager().post("NAME", 1);
                        finish();
                    }
                }));

    }
}
