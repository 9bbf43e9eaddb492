/*
 * Envelope that adds a single T to code and message.
 */
package com.renvefen.bean;

/**
 * 接口返回的对象数据
 */
public class ReturnObjectInfo<T> extends BaseReturnInfo {
    public T response;
}
