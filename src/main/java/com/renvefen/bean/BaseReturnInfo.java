package com.renvefen.bean;

/**
 * 接口返回: code 0 is success, otherwise message says why.
 */
public class BaseReturnInfo {
    public int code;
    public String message;
}
