/*
 * Builds the "mine" tab from the cached user and app configuration: portrait, nickname, account,
 * version row, and wallet, game and payment entries. initData fills the views, listens for UPDATE
 * events to redraw the profile, and prefetches the game list. refreshUI runs again in every
 * onResume, so wallet rows follow configuration changes. The game list fetched by getGameList is
 * shared with the click handler, which opens the game screen from it or triggers a fetch that
 * opens the screen once results arrive. The province data loaded in initData feeds the two-level
 * city picker.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dhh.rxlife2.RxLife;
import com.pelvirex.base.utils.ACache;
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.walletlib.JrmfWalletClient;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonFragment;
import com.garnonex.chat.chat.alipay.AlipayAuthActivity;
import com.garnonex.chat.chat.alipay.AlipayRPEnableUtils;
import com.garnonex.chat.chat.alipay.AlipayRedPacketListActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.CityBean;
import com.garnonex.chat.chat.main.bean.GameRecommenItem;
import com.garnonex.chat.chat.main.bean.UpdateBean;
import com.garnonex.chat.chat.main.contract.MineContract;
import com.garnonex.chat.chat.main.presenter.MineImpl;
import com.garnonex.chat.chat.main.ui.activity.GameRecommendActivity;
import com.garnonex.chat.chat.main.ui.activity.MyCollectionsActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.picker.widget.OptionsPickerView;
import com.garnonex.chat.chat.picker.widget.builder.OptionsPickerBuilder;
import com.garnonex.chat.chat.picker.widget.listener.OnOptionsSelectListener;
import com.garnonex.chat.chat.setting.AccountSettingActivity;
import com.garnonex.chat.chat.setting.MyAccountActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.wallet.activity.CloudWalletDetailActivity;
import com.garnonex.chat.chat.wepay.WePayWalletDetailActivity;
import com.garnonex.chat.kotlion.ExtKt;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.MapUtils;
import com.garnonex.chat.utils.ResourceUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MineFragment extends CommonFragment<MineContract.View, MineImpl> implements MineContract.View {

    @BindView(R.id.img_my_portrait)
    ImageView mImgMyPortrait;
    @BindView(R.id.my_name_tv)
    TextView mMyNameTv;
    @BindView(R.id.my_account_tv)
    TextView mMyAccountTv;
    @BindView(R.id.version_tv)
    TextView mVersionTv;
    @BindView(R.id.mine_game_stv)
    TextView mGametv;
    @BindView(R.id.version_iv)
    ImageView mVersionIv;
    @BindView(R.id.mine_wallet_stv)
    LinearLayout mMineWalletStv;
    @BindView(R.id.mine_cloud_wallet_stv)
    LinearLayout mCloudWalletStv;
    @BindView(R.id.mine_we_pay_stv)
    LinearLayout mWePayStv;
    @BindView(R.id.mine_alipay_stv)
    LinearLayout mMineAlipayStv;
    /**
     * Event name for the RxManager subscription in initData; posting it redraws the portrait,
     * account and nickname.
     */
    public static final String UPDATE = "updata";
    private UpdateBean updateBean;
    /**
     * Each successful game fetch replaces the contents of this list.
     */
    private ArrayList<GameRecommenItem> gameList = new ArrayList<>();
    /**
     * Provinces parsed from the bundled province.json asset; initAddressPicker refuses to build
     * without them.
     */
    private List<CityBean> citys;
    private List<CityBean> options1Items = new ArrayList<>();
    /**
     * Indexed by province position: entry i holds the children of the i-th province, and
     * options2Show holds their region strings in the same order.
     */
    private List<List<CityBean.ChildrenBean>> options2Items = new ArrayList<>();
    private List<List<String>> options2Show = new ArrayList<>();

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {

        // Parses the asset into CityBean objects through a raw List cast. This is the only place
        // citys is assigned.
        citys = (List) FJsonUtils.str2JsonArray(ResourceUtils.readStringFromAssert("province.json"), CityBean.class);
        if (NullUtil.isNotEmpty(UserCache.getUser().getFaceurl())) {
            ImageLoaderUtils.displayRound(getActivity(), mImgMyPortrait, UserCache.getUser().getFaceurl());
        }
        mMyNameTv.setText(UserCache.getUser().getNickname());
        if (NullUtil.isNotEmpty(UserCache.getUser().getAccount())) {
            // With no account set, the label shows the im_name string followed by "未设置".
            mMyAccountTv.setText(getString(R.string.im_name) + UserCache.getUser().getAccount());
        } else {
            mMyAccountTv.setText(getString(R.string.im_name) + "未设置");
        }

        refreshUI();
        mCloudWalletStv.setVisibility(View.GONE);
        mVersionTv.setText(
                "2.3.1"
        );
        // The handler reads portrait and nickname from UserCache.getUserInfo(), but the account
        // still comes from UserCache.getUser(). requireNonNull throws if no UserInfo is cached
        // when the event arrives.
        getRxManager().on(UPDATE, o -> {
            UserInfo user = UserCache.getUserInfo();

            ImageLoaderUtils.displayRound(getActivity(), mImgMyPortrait, Objects.requireNonNull(UserCache.getUserInfo()).getPortraitUri());

            if (NullUtil.isNotEmpty(UserCache.getUser().getAccount())) {
                mMyAccountTv.setText(getString(R.string.im_name) + UserCache.getUser().getAccount());
            } else {
                mMyAccountTv.setText(getString(R.string.im_name) + "未设置");
            }
            mMyNameTv.setText(user != null ? user.getName() : null);

        });

        // An UpdateBean cached under the "grouppwd" key marks an available update. Its version
        // text replaces the fixed one set above, and its presence shows the indicator and makes
        // the version row clickable in onClick.
        updateBean = (UpdateBean) ACache.get(getActivity()).getAsObject("grouppwd");
        if (NullUtil.isNotEmpty(updateBean)) {

            mVersionTv.setText(updateBean.getVersion());
            mVersionIv.setVisibility(View.VISIBLE);
        } else {
            mVersionIv.setVisibility(View.GONE);
        }

        // The Alipay row is hidden only when the flag is exactly 0; otherwise it keeps its layout
        // visibility.
        if(AlipayRPEnableUtils.getInstance().getAlipayenable()==0){
            mMineAlipayStv.setVisibility(View.GONE);
        }
        // isGo false only fills gameList and the game label. It opens no screen.
        getGameList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * WePay follows getIsshow5Upay directly. The wallet row's visibility is set twice, and the
     * second if/else decides it: visible only when getIsshowMFRP() is true and the user is not in
     * privacy space with getIsopenmypacket() false. For example, privacy true with the packet off
     * gives GONE even when MFRP is on.
     */
    private void refreshUI(){
        //钱包
        if (UserCache.getAppConfig().getIsshow5Upay()) {
            mWePayStv.setVisibility(View.VISIBLE);
        }else mWePayStv.setVisibility(View.GONE);
        //隐私空间不显示金融360钱包
        if (UserCache.getUser().isPrivacy()&&!UserCache.getAppConfig().getIsopenmypacket()) {
            mMineWalletStv.setVisibility(View.GONE);
        } else {
            mMineWalletStv.setVisibility(View.VISIBLE);
        }

        if (UserCache.getAppConfig().getIsshowMFRP()
                && !(UserCache.getUser().isPrivacy()&&!UserCache.getAppConfig().getIsopenmypacket())) {
            mMineWalletStv.setVisibility(View.VISIBLE);
        }else mMineWalletStv.setVisibility(View.GONE);

    }


    @Override
    public void initView(View view) {
    }

    private void getGameList(Boolean isGo) {

        // The sign is computed from the map while it holds only the base entries and the action,
        // then added as its own entry.
        Map<String, Object> map = Api.createMap();
        map.put("action", "gamelist");
        map.put("sign", MapUtils.getSign(map));

        // LResults unwraps the response, and bindToLifecycle ends the subscription with this
        // fragment, so a late response never touches destroyed views.
        Api.getDefault().gamelist(map)
                .compose(RxHelper.LResults())
                .compose(RxLife.with(this).bindToLifecycle())
                .subscribe(new PageSubscriber<GameRecommenItem>() {
                    @Override
                    protected void _onNext(List<GameRecommenItem> list) {
                        // The screen opens only if no earlier response filled the list. Items
                        // replace the list before the empty check. An empty response opens
                        // nothing, and a later tap fetches again.
                        boolean open = isGo && gameList.isEmpty();
                        gameList.clear();
                        gameList.addAll(list);
                        if (list.size() == 0) {
                            return;
                        } else {
                            if (open) GameRecommendActivity.start(MineFragment.this.getContext(), gameList);
                            // Every item with getMain() == 1 writes its name into the game row, so
                            // the last such item in the response wins.
                            for (GameRecommenItem info : list) {
                                if (info.getMain() == 1) {
                                    mGametv.setText(info.getAppName());
                                }
                            }
                        }

                    }
                });
    }

    @OnClick({R.id.img_my_portrait, R.id.mine_game_stv, R.id.mine_help_stv, R.id.mine_kf_stv, R.id.mine_setting_stv,
            R.id.mine_version_stv, R.id.mine_collection_stv, R.id.mine_wallet_stv, R.id.mine_cloud_wallet_stv,
            R.id.mine_we_pay_stv,R.id.mine_alipay_stv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_my_portrait:
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            case R.id.mine_alipay_stv:
                // Without a linked Alipay id the user is sent to authorize first (extra "type" =
                // 1). Otherwise the red-packet list opens.
                if(NullUtil.isEmpty(UserCache.getUser().getAlipayid())){
                    Intent intent = new Intent(getContext(),AlipayAuthActivity.class);
                    intent.putExtra("type",1);
                    startActivity(intent);
                }else {
                    AlipayRedPacketListActivity.start(getActivity());
                }

                break;

            case R.id.mine_wallet_stv:
                // Uses the token cached in UserCache, falling back to UserManager's user when that
                // one is empty.
                String thirdToken = StringUtil.isEmpty(UserCache.getUser().getThirdtoken()) ? UserManager.getInstance().getUser().getThirdtoken() : UserCache.getUser().getThirdtoken();

                JrmfWalletClient.intentWallet(
                        Objects.requireNonNull(getActivity()),
                        UserCache.getUser().getUserid(),
                        thirdToken,
                        UserCache.getUser().getNickname(),
                        UserCache.getUser().getFaceurl());
                break;
            case R.id.mine_cloud_wallet_stv:
                CloudWalletDetailActivity.start(getActivity());

                break;
            case R.id.mine_we_pay_stv:
                WePayWalletDetailActivity.start(getActivity());
                break;
            case R.id.mine_kf_stv:
                // The service chat is always started with the fixed province and city "重庆".
                CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
                builder.province("重庆");
                builder.city("重庆");
                RongIM.getInstance().startCustomerServiceChat(
                        Objects.requireNonNull(getActivity()), "YOUR_KEFU_ID", "在线客服",
                        builder.build());
                break;
            case R.id.mine_collection_stv:
                MyCollectionsActivity.start(getContext(),"",true,"","");
                break;
            case R.id.mine_game_stv:
                // An empty list means no fetch has returned items yet, so this fetches with isGo
                // true and the screen opens from _onNext. Otherwise the cached list opens at once.
                if (gameList.size() == 0) {
                    getGameList(true);
                } else {
                    GameRecommendActivity.start(getContext(), gameList);
                }
                break;
            case R.id.mine_help_stv:
                WebDetailActivity.start(Objects.requireNonNull(getActivity()), Constant.HELP_URL, null,
                        "帮助");
                break;
            case R.id.mine_setting_stv:
                startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                break;
            case R.id.mine_version_stv:
                // Without a cached UpdateBean the tap does nothing. Otherwise the update URL opens
                // in whatever app handles ACTION_VIEW for it.
                if (NullUtil.isNotNull(updateBean)) {
                    Uri uri = Uri.parse(updateBean.getUpdateurl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void initAddressPicker() {

        // Stops with an error toast if province.json failed to parse into citys.
        if (citys == null) {
            showErrorTip("加载数据失败！");
            return;
        }
        options1Items = citys;
        // Fills the parallel lists province by province, so index i in options1Items,
        // options2Items and options2Show all describe the same province.
        for (CityBean province : citys) {
            List<String> city = new ArrayList<>();
            options2Items.add(province.getChildren());
            for (CityBean.ChildrenBean area : province.getChildren()) {
                city.add(area.getRegion());
            }
            options2Show.add(city);
        }

        //构建器，需要传入上下文
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 picks the province and option2 the city within it. For example, (0, 2)
                // toasts the first province's picker text, a dash, and its third region.
                String tx = options1Items.get(options1).getPickerViewText() + "-" +
                        options2Items.get(options1).get(option2).getRegion();
                showToast(tx);
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCancelText("取消")
                .setSubmitText("确认")
                .setSubmitColor(ExtKt.toColor(R.color.color_8,getActivity()))
                .setSubmitColor(ExtKt.toColor(R.color.color_8,getActivity()))
                .setCancelColor(ExtKt.toColor(R.color.color_2,getActivity()))
                .setSelectOptions(0, 0)
                .build();

        pvOptions.setPicker(options1Items, options2Show);//二级选择器
        pvOptions.show();
    }

    /**
     * Returns this fragment as the view of its MineImpl presenter.
     */
    @Override
    public MineContract.View attachPresenterView() {
        return this;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_main_mine;
    }

    /**
     * Presenter errors are shown as an error toast.
     */
    @Override
    public void showErrorTip(String msg) {
       showErrorToast(msg);
    }


}
