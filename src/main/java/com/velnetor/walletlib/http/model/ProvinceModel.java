/*
 * Region code and name pair, used for both province lists and city lists.
 */
package com.velnetor.walletlib.http.model;

/**
 * 开户行所在省或市
 */
public class ProvinceModel {
    public String region_code;
    public String region_name;
}
