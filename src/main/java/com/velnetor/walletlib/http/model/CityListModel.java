/*
 * City list response in which each city reuses ProvinceModel's region code and name.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * 某省下的城市列表
 */
public class CityListModel extends BaseModel {
    public List<ProvinceModel> cityList;
}
