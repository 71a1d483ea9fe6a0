/*
 * Generic server reply holding a result code, a message and a payload of type T; any of the three
 * may be null.
 */
package com.calrivan.full.entities;

public class RespV2<T> {
    private Integer code;
    private String message;
    private T obj;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getObj() {
        return obj;
    }
}
