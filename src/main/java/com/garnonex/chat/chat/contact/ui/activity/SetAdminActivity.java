/*
 * Shows a group's admins for editing and keeps that list in step with admins chosen on another
 * screen. initData reads the GroupBean passed by start and lists every admin except the current
 * user. It shows a count against a limit of five and adds an add-admin row that opens
 * ChooseGroupAdminActivity with the same group. That screen posts the chosen member under UPDATA
 * through the RxManager. The subscription here appends the member to the adapter and to the
 * GroupBean, posts update_data and refreshes the count, while the toolbar's right button toggles
 * the adapter's edit display.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvirex.base.mvp.BaseView;
import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.adapter.SetAdminAdapter;
import com.garnonex.chat.chat.groupmanger.ChooseGroupAdminActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.UserManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SetAdminActivity extends CommonActivity {

    /**
     * Extra key for the GroupBean; start writes it and initData reads it, so both must use this
     * same constant.
     */
    public static final String DATA = "213";
    /**
     * Event name shared with ChooseGroupAdminActivity, which posts the newly promoted member under
     * it once the server accepts the role change.
     */
    public static final String UPDATA = "updata";
    public static final String DELETE = "delete";
    @BindView(R.id.share_icon)
    ImageView mAdminCreatorIv;
    @BindView(R.id.share_name)
    TextView mAdminCreatorTv;
    @BindView(R.id.admin_num_tv)
    TextView mAdminNumTv;
    @BindView(R.id.admin_rv)
    TitanRecyclerView mAdminRv;
    private SetAdminAdapter mAdapter;
    private List<GroupUser> mList = new ArrayList<>();
    private GroupBean mBean;
    private View mHeadView;
    private boolean isChoose = false;

    /**
     * Launches for a result with request code 99, passing the group through the Intent extras so
     * initData can read it back as a Serializable.
     */
    public static void start(Activity activity, GroupBean bean) {
        final Intent intent = new Intent(activity, SetAdminActivity.class);
        intent.putExtra(DATA, bean);
        activity.startActivityForResult(intent, 99);
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle("设置管理员");
        getToolbar().getRightButton().setBackgroundResource(R.drawable.im_edit);
        getToolbar().setRightButtOnClickLinster(view -> {
            // Each tap flips edit mode and hands the new state to the adapter.
            isChoose = !isChoose;
            mAdapter.setShow(isChoose);
        });
        mBean = (GroupBean) getIntent().getSerializableExtra(DATA);
        mAdminRv.setItemAnimator(new DefaultItemAnimator());
        if (mBean.getAdminList().size() > 0) {
            for (GroupUser bean :
                    mBean.getAdminList()) {
                // The current user is left out of the editable list, while the count below
                // subtracts one from the full admin list, so an admin list of 3 shows 管理员(2/5); an
                // empty admin list leaves the count text as laid out.
                if (!bean.getUserId().equals(UserCache.getUser().getUserid())) {
                    mList.add(bean);
                }
            }
            mAdminNumTv.setText("管理员(" + (mBean.getAdminList().size() - 1) + "/5)");
        }
        mAdapter = new SetAdminAdapter(this, false, mList, mBean, mAdminNumTv);
        mAdminRv.setAdapter(mAdapter);
        mHeadView = LayoutInflater.from(SetAdminActivity.this).inflate(R.layout.im_item_admin_header, null);
        LinearLayout rootView = mHeadView.findViewById(R.id.admin_creator_header);
        ImageView icon = mHeadView.findViewById(R.id.share_icon);
        ImageLoaderUtils.displayRound(this, icon, SkinCompatResources.getDrawable(getApplicationContext(), R.drawable.icon_btn_addperson));
        TextView name = mHeadView.findViewById(R.id.share_name);
        name.setText("添加管理员");
        rootView.setOnClickListener(v -> {
            // Adding is refused once the adapter reports 6 items; otherwise the picker opens with
            // mBean, whose admin list tells it which members to leave out.
            if (mAdapter.getItemCount() == 6) {
                showErrorToast("最多添加5个管理员");
                return;
            }
            ChooseGroupAdminActivity.start(SetAdminActivity.this, mBean);
        });
        // The add row is attached as the adapter's footer, so it sits after the admin entries.
        mAdapter.setFooterView(mHeadView);
        // The fixed top row shows the logged-in user from UserManager, not an entry of mList.
        ImageLoaderUtils.displayRound(this, mAdminCreatorIv, UserManager.getInstance().getUser().getFaceurl());
        mAdminCreatorTv.setText(UserManager.getInstance().getUser().getNickname());

        // Updating mBean as well as the adapter keeps the count right and makes the next picker
        // launch exclude this member too.
        getRxManager().on(UPDATA, new Consumer<GroupUser>() {
            @Override
            public void accept(GroupUser bean) throws Exception {
                mAdapter.addDataEnd(bean);
                mBean.addAdmin(bean);
                getRxManager().post("update_data", "");
                mAdminNumTv.setText("管理员(" + (mBean.getAdminList().size() - 1) + "/5)");
            }
        });
    }


    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_set_admin_activity;
    }
}
