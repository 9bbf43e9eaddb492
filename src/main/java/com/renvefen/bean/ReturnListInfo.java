/*
 * Envelope that adds a list of T to code and message.
 */
package com.renvefen.bean;

import java.util.List;

/**
 * 接口返回的列表数据
 */
public class ReturnListInfo<T> extends BaseReturnInfo {
    public List<T> response;
}
