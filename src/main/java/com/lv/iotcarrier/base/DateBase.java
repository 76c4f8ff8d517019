package com.lv.iotcarrier.base;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer every bridge call gives the page: a code (0 for success, -1 for failure) and its data.
 */
public class DateBase {

    private final int code;
    private final String data;

    public DateBase(int code, String data) {
        this.code = code;
        this.data = data;
    }

    /**
     * For example {"code":0,"data":"1.0.0"}. data is always a string, so structured data reaches
     * the page as JSON text inside it.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("data", data);
        return json.toJSONString();
    }
}
