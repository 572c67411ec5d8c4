/*
 * Drives a two-step province-then-city picker for the withdrawal screen using plain AlertDialog
 * item lists. One helper is kept per activity through a static instance. showButtomPop lets the
 * user pick from the supplied province list and remembers the choice. loadCities then fetches that
 * province's cities by region_code and, on a pick, writes a BankArea holding both codes and both
 * names back through activity.setBankArea. The province step must run first, or loadCities only
 * shows a toast, and Destroy drops the static instance so the next getInstance builds a fresh
 * helper.
 */
package com.velnetor.walletlib.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.entity.BankArea;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.CityListModel;
import com.velnetor.walletlib.http.model.ProvinceModel;
import com.velnetor.walletlib.ui.GetDepositActivity_Quick;

import java.util.List;

/**
 * 选择开户支行所在省、市。选中城市后把省市写回提现界面的BankArea
 */
public class SelectSubBankUtils {
    /**
     * The single shared helper; it is rebuilt whenever getInstance is called with a different
     * activity.
     */
    private static SelectSubBankUtils instance;
    private final GetDepositActivity_Quick activity;
    private List<ProvinceModel> provinceList;
    /**
     * Set by the province dialog and read by loadCities and by the city click; it survives later
     * getInstance calls for the same activity, even when a new province list is passed.
     */
    private ProvinceModel selectedProvince;

    private SelectSubBankUtils(GetDepositActivity_Quick activity) {
        this.activity = activity;
    }

    public static SelectSubBankUtils getInstance(GetDepositActivity_Quick activity, List<ProvinceModel> provinceList) {
        // Reuses the helper only for the identical activity instance, so the remembered province
        // carries over; a new activity gets a new helper with no province chosen.
        if (instance == null || instance.activity != activity) {
            instance = new SelectSubBankUtils(activity);
        }
        // Overwritten on every call, including with null, which makes showButtomPop show the
        // network-error toast instead of a dialog.
        instance.provinceList = provinceList;
        return instance;
    }

    public static void Destroy() {
        instance = null;
    }

    /**
     * 弹出省份列表
     *
     * @param type 0:省 1:市
     */
    public void showButtomPop(int type, final OnSelectSubBank listener) {
        if (provinceList == null || provinceList.isEmpty()) {
            ToastUtil.showToast(activity, activity.getString(R.string.jrmf_w_net_error_l));
            return;
        }
        show(provinceList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row, and show builds its rows in list order, so it indexes
                // straight back into provinceList.
                selectedProvince = provinceList.get(which);
                listener.onClick(selectedProvince.region_name);
            }
        });
    }

    /**
     * 加载已选省份的城市并弹出列表
     */
    public void loadCities(String userId, String thirdToken, final OnSelectSubBank listener) {
        if (selectedProvince == null) {
            ToastUtil.showToast(activity, "请先选择省");
            return;
        }
        DialogDisplay.getInstance().dialogLoading(activity, activity.getString(R.string.jrmf_w_loading));
        HttpManager.getCityList(activity, userId, thirdToken, selectedProvince.region_code, new OkHttpModelCallBack<CityListModel>() {
            @Override
            public void onSuccess(final CityListModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                // The loading dialog is closed first so it never lingers; after that nothing else
                // is shown once the activity is finishing.
                if (activity.isFinishing()) return;
                if (model == null) {
                    ToastUtil.showToast(activity, activity.getString(R.string.jrmf_w_net_error_l));
                } else if (!model.isSuccess()) {
                    ToastUtil.showToast(activity, model.respmsg);
                } else if (model.cityList != null && !model.cityList.isEmpty()) {
                    show(model.cityList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProvinceModel city = model.cityList.get(which);
                            // Pairs the province remembered at click time with the tapped city
                            // before handing the area to the activity.
                            BankArea area = new BankArea();
                            area.provinceCode = selectedProvince.region_code;
                            area.provinceName = selectedProvince.region_name;
                            area.cityCode = city.region_code;
                            area.cityName = city.region_name;
                            activity.setBankArea(area);
                            listener.onClick(city.region_name);
                        }
                    });
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(activity);
                ToastUtil.showToast(activity, errorMsg);
            }
        });
    }

    private void show(List<ProvinceModel> regions, DialogInterface.OnClickListener onClick) {
        // The array has exactly one entry per region, so dialog row i always maps to
        // regions.get(i).
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = regions.get(i).region_name;
        }
        new AlertDialog.Builder(activity).setItems(names, onClick).show();
    }

    public interface OnSelectSubBank {
        void onClick(String region_name);
    }
}
