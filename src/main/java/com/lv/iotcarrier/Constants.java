/*
 * Holds the QQ and WeChat app IDs and secrets; AppRegister reads WECHAT_APPID.
 */
package com.lv.iotcarrier;

public class Constants {

    public static final String QQ_APPID = "YOUR_QQ_APPID";
    public static final String QQ_APPSECRET = "YOUR_QQ_APPSECRET";

    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
    public static final String WECHAT_APPSECRET = "YOUR_WECHAT_APPSECRET";
}
