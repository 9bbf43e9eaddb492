/*
 * Holds the user and shop data a login returns: the session token, the shop's identity and
 * location, the owner flag and an authorization list.
 */
package com.renvefen.bean;

import java.util.List;

/**
 * 登录返回的用户和店铺信息
 */
public class LoginBean {
    public String token;
    public String id;
    public String user_name;
    public String phone_number;
    public String shop_id;
    public String shop_name;
    public String org_id;
    public String address;
    public String lat;
    public String lng;
    /**
     * "1" for the shop owner.
     */
    public String is_shopowner;
    public List<AuthorizationListBean> pv_list;

    /**
     * Returns the raw string flag rather than a boolean; "1" marks the owner.
     */
    public String is_shopowner() {
        return is_shopowner;
    }
}
