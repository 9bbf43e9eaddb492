/*
 * A member's account, shop and WeChat profile as the API gives them, plus one local selection
 * state.
 */
package com.renvefen.bean;

/**
 * 会员信息
 */
public class MemberListBean {
    public String balance;
    public String id;
    public String integral;
    public String phone_number;
    public String shop_id;
    public String shop_name;
    public String user_name;
    public String wechat_nick_name;
    public String wechat_pic;
    /**
     * Not filled from the server: it stays false until setCheckBox changes it.
     */
    private boolean checkBox;

    public boolean isCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }
}
